/*
 * Converts parameter values between stored strings and typed values, driven by each Parameter's
 * class type. valueOf parses strings into Boolean, Date, number, String or enum values.
 * rawValueToString writes them back, with dates as epoch milliseconds and enums by name, so
 * valueOf can read its output again. valueToString adds the parameter's Mask, and validation feeds
 * converted input to the parameter's validator.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.ParameterValue;

import java.io.Serializable;
import java.util.Date;

public class ParameterUtils {

	public static Parameter getParameterByKey(String key) {
		return getParameterByKey(key, true);
	}

	/**
	 * Looks the key up through Parameter.valueByKey. An unknown key throws
	 * IllegalArgumentException when the flag is true and returns null when it is false.
	 */
	public static Parameter getParameterByKey(String key, boolean throwExceptionIfNotFound) {
		Parameter parameter = Parameter.valueByKey(key);

		if(throwExceptionIfNotFound){
			if(parameter == null){
				throw new IllegalArgumentException("Unknown parameter id '" + key + "'.");
			}
		}

		return parameter;
	}

	public static <C extends Serializable> C valueOf(Parameter p, ParameterValue parameterValue) {
		if(parameterValue == null){
			return (C) p.getDefaultValue();
		}

		// A stored value that converts to null also falls back to the parameter's default.
		C value = valueOf(p, parameterValue.getValue());

		if(value == null){
			return (C) p.getDefaultValue();
		}

		return value;
	}

	public static <C extends Serializable> C valueOf(Parameter p, String value) {
		if(value == null){
			return null;
		}

		Class<?> classType = p.getClassType();

		if(classType.equals(Boolean.class)){
			return (C) Boolean.valueOf(value);

		} else if(classType.equals(Date.class)){

			// Stored dates are epoch milliseconds, and a non-numeric string throws
			// NumberFormatException to the caller.
			Date d = new Date(Long.parseLong(value));

			return (C) d;

		} else if(classType.equals(Integer.class)){
			
			value = TextUtils.removeNonDigits(value);
			
			if(TextUtils.isEmpty(value)){
				return null;
			} else {
				return (C) Integer.valueOf(value);
			}

		} else if(classType.equals(Double.class)){
			
			value = Validators.removeNonDouble(value);
			
			if(TextUtils.isEmpty(value)){
				return null;
			} else {
				return (C) Double.valueOf(value);
			}
		
		} else if(classType.equals(Float.class)){
			
			value = Validators.removeNonDouble(value);
			
			if(TextUtils.isEmpty(value)){
				return null;
			} else {
				return (C) Float.valueOf(value);
			}
		
		} else if(classType.equals(String.class)){

			return (C) String.valueOf(value);

		} else if(classType.isEnum()){
			// Matches the exact constant name, case-sensitively; no match, or any exception while
			// scanning, gives null.
			try{
				for (Object enumConstant : classType.getEnumConstants()){
					Enum en = (Enum) enumConstant;

					if(value.equals(en.name())){
						return (C) en;
					}
				}
			} catch(Exception e){ }

			return null;
		}


		return (C) value;
	}


	public static <C extends Serializable> String validation(Parameter p, String value) {
		Parameter.ParameterValidator<?> parameterValidator = p.getValidator();

		if(parameterValidator == null){
			return null;
		}

		// Conversion runs outside the try, so an error there, such as a bad Date string, reaches
		// the caller. Only exceptions from hasError become the generic message.
		C v = valueOf(p, value);

		try{
			return ((Parameter.ParameterValidator<C>) parameterValidator).hasError(v);
		} catch(Exception e){
			return "Falha na validação do parametro.";
		}
	}
	/**
	 * Exibir um valor formatado de acordo com a configuração deste parâmetro,
	 * por exemplo no formato R$ 599,99.
	 *
	 * @param value Valor fonte do parâmetro
	 */

	public static <C> String valueToString(Parameter parameter, C value) {
		String v = rawValueToString(parameter, value);

		if(parameter.getMask() == null){
			return v;
		}

		return Mask.apply(parameter.getMask(), v);
	}
	
	private static <C> String rawValueToString(Parameter parameter, C value) {
		if(value == null){
			return null;
		}

		Class<?> classType = parameter.getClassType();

		if(classType.equals(Boolean.class)){
			return Boolean.toString((Boolean) value);

		} else if(classType.equals(Integer.class)){
			return Integer.toString((Integer) value);

		} else if(classType.equals(Double.class)){
			return Double.toString((Double) value);

		} else if(classType.equals(Float.class)){
			return Float.toString((Float) value);

		} else if(classType.equals(String.class)){

			return (String) value;

		} else if(classType.equals(Date.class)){

			// Epoch milliseconds, matching how valueOf reads dates back.
			return String.valueOf(((Date) value).getTime());

		} else if(classType.isEnum()){

			return ((Enum<?>) value).name();
		}


		// valor arbitrario (String)
		return value.toString();
	}
}
