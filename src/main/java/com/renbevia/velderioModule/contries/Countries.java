/*
 * Jackson binding for the top-level JSON object, whose "countries" array becomes a list of
 * CountriesItem while unknown properties are skipped; CountryManager fills it from the
 * countries.json asset.
 */
package com.renbevia.velderioModule.contries;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Countries
{

	@JsonProperty( "countries")
	private List<CountriesItem> countriesItems;

	public void setCountriesItems(List<CountriesItem> countriesItems)
	{
		this.countriesItems = countriesItems;
	}

	public List<CountriesItem> getCountriesItems()
	{
		return countriesItems;
	}

	@Override
	public String toString()
	{
		return 
			"Countries{" +
			"countries = '" + countriesItems + '\'' + 
			"}";
		}


}
