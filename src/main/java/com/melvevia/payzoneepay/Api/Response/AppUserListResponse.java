/*
 * Empty response type; it declares no fields or methods.
 */
package com.melvevia.payzoneepay.Api.Response;

public class AppUserListResponse {
}
