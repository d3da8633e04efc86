/*
 * Serializable plain holder of one public boolean and three public strings.
 */
package com.calridex.cultivatemasses.profession.entity;

import java.io.Serializable;

public class BaseModel  implements Serializable{
    public boolean code;
    public String Message;
    public String ResultJson;
    public String data;
}
