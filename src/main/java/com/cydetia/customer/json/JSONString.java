/*
 * Lets a type supply its own JSON text through toJSONString.
 */
package com.cydetia.customer.json;

public interface JSONString {
  
    String toJSONString();
}
