/*
 * Serializable holder for two referral values read from a JSON object by UserReferralResult.parse:
 * a text value and an integer count.
 */
package com.garvolix.insurance.bean;

import com.garvolix.insurance.common.StringUtils;

import java.io.Serializable;

public class UserReferral implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String            could_apply;
    
    private int                could_apply_account;
    
    public String getCould_apply()
    {
        return could_apply;
    }
    
    /**
     * Input that StringUtils.isEmpty rejects is stored as an empty string, so once this setter has
     * run the getter never returns null; before that it returns null.
     */
    public void setCould_apply(String could_apply)
    {
        if (!StringUtils.isEmpty(could_apply))
        {
            this.could_apply = could_apply;
        }
        else
        {
            this.could_apply = "";
        }
    }

	public int getCould_apply_account() {
		return could_apply_account;
	}

	public void setCould_apply_account(int could_apply_account) {
		this.could_apply_account = could_apply_account;
	}


    
    
}
