/*
 * Checks the draft declared by a parsed schema, compiles the schema with the everit library and
 * validates the event against it. Success prints "Valid Json" and exits with status 0. An unknown
 * or missing draft, an unloadable schema or a violation exits with status 1. Violations print as
 * an indented tree built recursively from each exception's causes.
 */
package com.lanvebex.event_format_validator.eventJsonValidator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.everit.json.schema.Schema;
import org.everit.json.schema.SchemaException;
import org.everit.json.schema.ValidationException;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONObject;

import com.lanvebex.event_format_validator.constants.Constants;

public class ValidationUtils {
	
	/**
	 * Matching is exact string equality, so a draft URI must include the trailing "#" to be
	 * accepted.
	 */
	static Set<String> draftSchemaVersions = new HashSet<>();
	
	static {
		
		draftSchemaVersions.add("http://json-schema.org/draft-04/schema#");
		draftSchemaVersions.add("http://json-schema.org/draft-05/schema#");
		draftSchemaVersions.add("http://json-schema.org/draft-06/schema#");
		draftSchemaVersions.add("http://json-schema.org/draft-07/schema#");
		
	}
	

	public static void displayError(ValidationException e) {
		
		System.out.println(getDisplayError(e, 0));
		
		System.exit(1);
	}
	
	/**
	 * Indent is two spaces per level. The root message is printed flush, its causes at offset 1
	 * get two spaces, and their causes get four.
	 */
	private static String getDisplayError(ValidationException e, int offset) {
		
		String space = "";		
		for (int inc = 0; inc < offset; inc++) 
			space += "  ";
		
		offset++;
		String message=space + e.getMessage() + System.lineSeparator();
		Iterator<ValidationException> iterator = e.getCausingExceptions().iterator();
		while(iterator.hasNext()) {
			message += getDisplayError(iterator.next(),offset);
			// Keeps each cause's block on its own line before the next sibling is appended.
			if (!message.endsWith(System.lineSeparator()))
					message+=System.lineSeparator();
		}		
		return message;
	}
	
	

	public static void validate(JSONObject specs, JSONObject event) {
		
		
		// A schema without a "$schema" entry is rejected before loading.
		if (specs.has(Constants.SCHEMA_KEY)) {
			String schemaVersion = specs.getString(Constants.SCHEMA_KEY);

			// invalidSchemaError exits the JVM, so an unlisted draft never reaches the loader.
			if (!draftSchemaVersions.contains(schemaVersion)) 
				invalidSchemaError();						
			try {
				Schema schema = SchemaLoader.load(specs);
				schema.validate(event);
				System.out.println("Valid Json");
				System.exit(0);
			} catch (ValidationException e) {
				displayError(e);
			} catch (SchemaException e) {
				invalidSchemaError();
			}
		} else
			invalidSchemaError();

	}
	
	private static void invalidSchemaError() {
			System.err.println("Invalid Schema !Please Check");
			System.exit(1);

	}

}
