/*
 * Describes one freight provider: key, name, company, an enabled flag that starts false, and a set
 * of Parameter entries. Each Parameter has a fixed key, name and description and a value that can
 * be changed. getParameter and setParameter find the entry whose key equals the argument and read
 * or write its value. If no entry matches, findAny().get() throws NoSuchElementException, so every
 * parameter must be added to getParameters() before it is read or set.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Classe para configuração de provedores de frete
 *
 */
public class FreightProviderConfiguration implements Serializable {

	/**
	 * Parâmetro de configuração dos provedores de frete
	 * 
	 */
	public static class Parameter implements Serializable {

		private String value;
		private String name, description;
		private String key;

		/**
		 * Leaves every field null; only the three-argument constructor fills name, description and
		 * key.
		 */
		public Parameter() {
		}

		public Parameter(String name, String description, String key) {
			this();
			this.name = name;
			this.description = description;
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getKey() {
			return key;
		}
	}

	private boolean enabled = false;
	private String key;
	private String name;
	/**
	 * Parameter does not override equals or hashCode, so the HashSet keeps entries by identity;
	 * two entries with the same key are both kept, and either may be the one found.
	 */
	private Set<Parameter> parameters = new HashSet<>();
	private String company;

	public FreightProviderConfiguration() {
	}

	public FreightProviderConfiguration(String key, String name, String company) {
		this();
		this.key = key;
		this.name = name;
		this.company = company;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the field itself, so adding to this set is how parameters are registered.
	 */
	public Set<Parameter> getParameters() {
		return parameters;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getKey() {
		return key;
	}

	public String getCompany() {
		return company;
	}

	/**
	 * Matches the argument against each entry's key, calling equals on that key, so an entry with
	 * a null key throws NullPointerException during the search.
	 */
	public String getParameter(String name) {
		return getParameters().stream().filter(i -> i.getKey().equals(name)).findAny().get().getValue();
	}
	
	public void setParameter(String name, String value) {
		getParameters().stream().filter(i -> i.getKey().equals(name)).findAny().get().setValue(value);
	}
}
