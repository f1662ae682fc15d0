/*
 * Serializable description of an integrator: its class name, key, display name, company,
 * documentation and accepted parameters. Each parameter has a field, type, name, description and
 * allowed options. All fields are public and mutable.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class IntegratorDescriptor implements Serializable {

	private static final long serialVersionUID = 1L ;
	
	public String className ;
	public String key ;
	public String name ;
	public String company ;
	public String doc ;
	public ParameterDescriptor[] parameters ;
	/**
	 * Neither constructor sets this, so it starts false.
	 */
	public boolean active ;
	
	public IntegratorDescriptor() {}
	
	public IntegratorDescriptor(String _className, String _key, String _name, String _company, String _doc, ParameterDescriptor[] _parameters) {
		className = _className ;
		key = _key ;
		name = _name ;
		company = _company ;
		doc = _doc ;
		parameters = _parameters ;
	}

	public static class ParameterDescriptor implements Serializable {
		
		private static final long serialVersionUID = 1L ;
		
		public String field ;
		public String type ;
		public String name ;
		public String description ;
		public String[] options ;
		/**
		 * Neither constructor sets this, so it stays null until a value is assigned.
		 */
		public String value ;
		
		public ParameterDescriptor() {}
		
		public ParameterDescriptor(String _field, String _type, String _name, String _description, String[] _options) {
			field = _field ;
			type = _type ;
			name = _name ;
			description = _description ;
			options = _options ;
		}
		
	}	
	
}
