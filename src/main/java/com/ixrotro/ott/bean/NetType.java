/*
 * Fixed set of network type labels, from AUTO to NONE.
 */
package com.ixrotro.ott.bean;

public enum NetType{
        AUTO,WIFI,CMNET,CMWAP,NONE
    };
