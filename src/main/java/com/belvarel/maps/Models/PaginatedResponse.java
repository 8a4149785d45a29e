/*
 * One page of items, with its own page number and the last page number.
 */
package com.belvarel.maps.Models;

import java.util.List;

public class PaginatedResponse<T> {
    public List<T> data;
    public int current_page;
    public int last_page;
}
