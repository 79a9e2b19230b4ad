/*
 * Common Serializable base for the ORMLite model classes.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * 底层数据基类<br>
 * 
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = -938088145681337400L;
}
