/*
 * One country entry from the countries JSON, holding a display name, a calling code and a
 * two-letter code, all as strings; unknown JSON keys are ignored.
 */
package com.renbevia.velderioModule.contries;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)

public class CountriesItem
{
	@JsonProperty("name")
	private String name;

	/**
	 * Bound from the hyphenated JSON key, which no Java field name could match.
	 */
	@JsonProperty("calling-code")
	private String callingCode;

	/**
	 * The code that CountryManager matches case-insensitively against its filter lists and
	 * lookups.
	 */
	@JsonProperty("cca2")
	private String countyCode;

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setCallingCode(String callingCode)
	{
		this.callingCode = callingCode;
	}

	public String getCallingCode()
	{
		return callingCode;
	}

	public void setCountyCode(String countyCode)
	{
		this.countyCode = countyCode;
	}

	public String getCountyCode()
	{
		return countyCode;
	}

	@Override
	public String toString()
	{
		return 
				"CountriesItem{" +
						"name = '" + name + '\'' +
						",calling-code = '" + callingCode + '\'' +
						",countyCode = '" + countyCode + '\'' +
						"}";
	}
}
