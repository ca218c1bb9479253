/*
 * Holds the command-line option keys read by the validator and the JSON key that names a schema's
 * draft.
 */
package com.lanvebex.event_format_validator.constants;

public class Constants {

	public static final String SPECS_KEY = "-specs";

	public static final String EVENT_KEY = "-event";

	public static final String HELP_KEY = "-help";

	public static final String HELP_H_KEY = "-h";

	public static final String SCHEMA_KEY = "$schema";

}
