/*
 * Writes JSON into an in-memory StringWriter and gives the text back through toString.
 */
package com.cydetia.customer.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter {
   
    public JSONStringer() {
        super(new StringWriter());
    }
    
    @Override
    public String toString() {
        // Returns the buffered text only while mode is 'd'; in any other mode it returns null.
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}
