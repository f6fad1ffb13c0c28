/*
 * Serializable holder for one referral record, filled field by field from a JSON object by
 * UserReferralInfoListResult.parse. Each of the nine text fields has a setter that stores the
 * given value unless StringUtils.isEmpty reports it empty, in which case it stores an empty string
 * instead. A field that was set therefore reads back non-null, while a field whose key was missing
 * from the JSON is never set and reads back null.
 */
package com.garvolix.insurance.bean;

import com.garvolix.insurance.common.StringUtils;

import java.io.Serializable;

public class UserReferralInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String            id;
    private String            state;
    private String            rec_state;
    /**
     * Kept as the text the JSON gave, not parsed into a number, so no rounding or format check
     * happens in this class.
     */
    private String            amount;
    private String            tuan_name;
    private String            com_logo;
    private String            rec_name;
    private String            account;
    private String            account_type;

    public String getId()
    {
        return id;
    }

    /**
     * Storing an empty string instead of the rejected input lets callers call methods on the
     * result without a null check, as long as this setter ran.
     */
    public void setId(String id)
    {
        if (!StringUtils.isEmpty(id))
        {
            this.id = id;
        }
        else
        {
            this.id = "";
        }
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        if (!StringUtils.isEmpty(state))
        {
            this.state = state;
        }
        else
        {
            this.state = "";
        }
    }

    public String getRec_state()
    {
        return rec_state;
    }

    public void setRec_state(String rec_state)
    {
        if (!StringUtils.isEmpty(rec_state))
        {
            this.rec_state = rec_state;
        }
        else
        {
            this.rec_state = "";
        }
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        if (!StringUtils.isEmpty(amount))
        {
            this.amount = amount;
        }
        else
        {
            this.amount = "";
        }
    }

	public String getTuan_name() {
		return tuan_name;
	}

	/**
	 * Follows the same empty-to-empty-string rule as setId; the setters for com_logo, rec_name,
	 * account and account_type below do the same.
	 */
	public void setTuan_name(String tuan_name) {
		if (!StringUtils.isEmpty(tuan_name))
        {
            this.tuan_name = tuan_name;
        }
        else
        {
            this.tuan_name = "";
        }
	}

	public String getCom_logo() {
		return com_logo;
	}

	public void setCom_logo(String com_logo) {
		if (!StringUtils.isEmpty(com_logo))
        {
            this.com_logo = com_logo;
        }
        else
        {
            this.com_logo = "";
        }
	}

	public String getRec_name() {
		return rec_name;
	}

	public void setRec_name(String rec_name) {
		if (!StringUtils.isEmpty(rec_name))
        {
            this.rec_name = rec_name;
        }
        else
        {
            this.rec_name = "";
        }
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		if (!StringUtils.isEmpty(account))
        {
            this.account = account;
        }
        else
        {
            this.account = "";
        }
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		if (!StringUtils.isEmpty(account_type))
        {
            this.account_type = account_type;
        }
        else
        {
            this.account_type = "";
        }
	}

    
    
}
