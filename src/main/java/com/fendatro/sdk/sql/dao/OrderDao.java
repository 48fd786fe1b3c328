/*
 * Storage contract for Order rows; delete selects by order id together with the media-report flag.
 */
package com.fendatro.sdk.sql.dao;

import java.util.List;

public interface OrderDao {

    void add(Order order);

    void delete(String orderId, int isMediaReport);

    void update(Order order);

    List<Order> query();

    void replace(Order order);
}
