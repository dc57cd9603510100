/*
 * Holds a conversion rate from one coin abbreviation to another and applies it by multiplication.
 */
package com.belrerel.coin.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExchangeRate implements Serializable {

	private String abbr;
	private String toAbbr;
	private BigDecimal toValue;

	public String getAbbr() {
		return abbr;
	}
	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}
	public String getToAbbr() {
		return toAbbr;
	}
	public void setToAbbr(String toAbbr) {
		this.toAbbr = toAbbr;
	}
	public BigDecimal getToValue() {
		return toValue;
	}
	public void setToValue(BigDecimal toValue) {
		this.toValue = toValue;
	}

	public BigDecimal valueOf(BigDecimal number){
		 // Both number and toValue must be non-null. For example, 2 times 3.5 gives 7.0, since the
		 // result's scale is the sum of the operands' scales.
		 return number.multiply(toValue);
	}

}
