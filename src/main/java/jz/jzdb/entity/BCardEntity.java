/*
 * Serializable bank-card summary with public fields that callers read and write directly, without
 * accessors.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 银行卡实体类
 */
public class BCardEntity  implements Serializable{

    private static final long serialVersionUID = 1L;
    public int bankId;
    public String bankType;
    public String openBank;
    public String bankAccount;
    public String bankIcon;
    public String def;
    
    
}
