/*
 * Empty response type with no fields or methods.
 */
package com.melvevia.payzoneepay.Fragments.dto;

public class GetUserResponse {
}
