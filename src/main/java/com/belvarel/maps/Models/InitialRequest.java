/*
 * Wraps the first page of addons that the initial request returns.
 */
package com.belvarel.maps.Models;

public class InitialRequest<T> {
    public PaginatedResponse<T> addons;
}
