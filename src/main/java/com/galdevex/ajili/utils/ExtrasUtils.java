/*
 * Checks an entity's extra-field map against its list of ExtraMetadata. Required names must be
 * present, every supplied name must be defined, numeric fields must hold Number values within
 * bounds, and fields with options must match one of them. The checks run in that order and stop at
 * the first AjiliException. validateExtras rethrows it with the message extended by a sentence
 * listing the entity's extra-field labels. equalsObject is a null-tolerant equality helper.
 */
package com.galdevex.ajili.utils;

import com.google.common.collect.Lists;
import com.galdevex.ajili.model.AjiliException;
import com.galdevex.ajili.model.Entity;
import com.galdevex.ajili.model.ExtraFieldType;
import com.galdevex.ajili.model.ExtraMetadata;
import com.galdevex.ajili.model.HasExtras;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ExtrasUtils {

	public static void validateExtras(Entity entity, HasExtras hasExtra, List<ExtraMetadata> extraMetadatas) throws AjiliException {
		try {
			
			Map<String, Object> extras = hasExtra.getExtras();
			
			// Runs before the null check so that a null map still fails when any field is
			// required.
			validateRequiredExtras(extras, extraMetadatas);
			if (extras == null) return;
			
			for (String extraName : extras.keySet()) {
				Optional<ExtraMetadata> foundMetadata = extraMetadatas.stream()
					.filter(ex -> ex.getName().equals(extraName)).findFirst();
				if (foundMetadata.isPresent() == false) {
					throw new AjiliException(
						"A entidade '" + entity.getName() + "' não possui campo adicional '" + extraName + "' definido. ");
				} else {
					ExtraMetadata metadata = foundMetadata.get();
					validateNumber(extras, extraName, metadata);
					validateOptions(extras, extraName, metadata);
					
				}
			}
		} catch (AjiliException ae) {
			throw new AjiliException(ae.getMessage() + " " + instructions(entity, extraMetadatas));
		}
	}
	
	
	private static void validateOptions(Map<String, Object> extras, String extraName, ExtraMetadata metadata) throws AjiliException {
		if (metadata.getOptions() != null) {
			// Options are one comma-separated string. Each entry and the value's toString are
			// trimmed and lower-cased before comparing, so " Sim" matches "sim".
			boolean found = Lists.newArrayList(metadata.getOptions().split(",")).stream()
					.anyMatch(opt -> opt.toLowerCase().trim().equals(extras.get(extraName).toString().toLowerCase().trim()));
			if (!found) {
				throw new AjiliException("O campo '" + metadata.getLabel() + "' precisa ter um dos valores a seguir: " + metadata.getOptions());
			}
		}
	}


	private static void validateNumber(Map<String, Object> extras, String extraName, ExtraMetadata metadata) throws AjiliException {
		boolean isNumber = metadata.getType().equals(ExtraFieldType.DOUBLE) || metadata.getType().equals(ExtraFieldType.INTEGER);
		// An empty (null) value is not checked here.
		Object value = extras.get(extraName);
		if (isNumber && value != null) {
			// A non-Number value for a numeric type is rejected as a validation error.
			if (!(value instanceof Number)) {
				throw new AjiliException("O campo adicional '" + metadata.getLabel() + "' precisa ser numérico.");
			}
			Number number = (Number) value;
			if (metadata.getMin() != null) {
				// Bounds are exclusive: with min 0 a value of 0 is rejected, and a value equal to
				// max is rejected the same way.
				if (number.doubleValue() <= metadata.getMin()) {
					throw new AjiliException("O campo adicional '" + metadata.getLabel() + "' não pode ser menor que " + metadata.getMin());
				}
			}
			if (metadata.getMax() != null) {
				if (number.doubleValue() >= metadata.getMax()) {
					throw new AjiliException("O campo adicional '" + metadata.getLabel() + "' não pode ser maior que " + metadata.getMax());
				}
			}
		}
	}


	private static void validateRequiredExtras(Map<String, Object> extras, List<ExtraMetadata> extraMetadatas) throws AjiliException {
		for (ExtraMetadata metadata : extraMetadatas) {
			if (metadata.getRequired()) {
				String error = "O campo adicional '" + metadata.getLabel() + "' é obrigatório.";
				// Only key presence is checked, so a key mapped to null satisfies a required
				// field.
				if (extras == null || !extras.containsKey(metadata.getName())) {
					throw new AjiliException(error);
				}
			}
		}
	}

	private static String instructions(Entity entity, List<ExtraMetadata> extraMetadatas) {
		if (extraMetadatas.isEmpty()) {
			return "A entidade '" + entity.getName() + "' não possui campos extras definidos.";
		} else {
			return "A entidade '" + entity.getName() + "' possui os seguintes campos extras: "
					+ extraMetadatas.stream().map(ex -> ex.getLabel()).collect(Collectors.joining(", " , "" , "."));
		}
	}
	
	public static boolean equalsObject(Object o1, Object o2) {
	    // True when both are null or are the same reference; otherwise the result comes from
	    // o1.equals.
	    return o1 == o2 || (o1 != null && o1.equals(o2));
	}
}
