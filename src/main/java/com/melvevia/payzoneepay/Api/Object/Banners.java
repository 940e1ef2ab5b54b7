/*
 * Type with no fields or methods, so it carries no data.
 */
package com.melvevia.payzoneepay.Api.Object;

public class Banners {
}
