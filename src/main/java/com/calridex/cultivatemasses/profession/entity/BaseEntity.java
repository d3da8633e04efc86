/*
 * Serializable base for entity classes; fixes only its own serialVersionUID.
 */
package com.calridex.cultivatemasses.profession.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
