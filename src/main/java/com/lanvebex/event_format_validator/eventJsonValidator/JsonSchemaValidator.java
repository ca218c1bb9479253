/*
 * Reads command-line arguments naming a JSON Schema file and a JSON event file, parses each into a
 * JSONObject and passes both to ValidationUtils.validate. initializeValidation walks the arguments
 * in order, and each path-taking option consumes the argument after it. The two stream variables
 * act as success flags: every failure path sets them to null, and the final check goes ahead only
 * when both are set. Otherwise it prints a syntax hint and exits with status 1. validation and
 * main are thin entry points into the same argument loop.
 */
package com.lanvebex.event_format_validator.eventJsonValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.lanvebex.event_format_validator.constants.Constants;

public class JsonSchemaValidator {

	// While the Json schema goes, 4 drafts are supported by the 3rd party library
	// used  http://json-schema.org/draft-04/schema, http://json-schema.org/draft-05/schema, http://json-schema.org/draft-06/schema, http://json-schema.org/draft-07/schema			    

	public void initializeValidation(String[] args) {

		FileInputStream eventStream = null, specsStream = null;
		JSONObject specs = null, event = null;

		for (int inc = 0; inc < args.length; inc++) {
			try {
				// Options are lowercased before matching, so "-SPECS" and "-Specs" are accepted
				// too.
				switch (args[inc].toLowerCase()) {

				case Constants.SPECS_KEY:
					try {
						// The pre-increment makes the next argument the path and skips it on the
						// following iteration. If the option is the last argument, the index runs
						// past the end, the hint is printed and the loop ends.
						specsStream = new FileInputStream(new File(args[++inc]));
						// A malformed file raises JSONException here, and the outer handler treats
						// it like a missing file.
						specs = new JSONObject(new JSONTokener(specsStream));
					} catch (ArrayIndexOutOfBoundsException e) {
						System.out.println("Please check the syntax. Use option (-h/-help)\n");
					}
					break;

				case Constants.EVENT_KEY:
					try {
						eventStream = new FileInputStream(new File(args[++inc]));
						event = new JSONObject(new JSONTokener(eventStream));
					} catch (ArrayIndexOutOfBoundsException e) {
						System.out.println("Please check the syntax. Use option (-h/-help)\n");
					}
					break;

				case Constants.HELP_H_KEY:
				case Constants.HELP_KEY:
					showHelpMenu();
					break;

				default:
					System.out.println("Please check the syntax. Use option (-h/-help)\n");
					// An unknown option clears both streams, so validation needs both options to
					// appear again later in the arguments.
					specsStream = eventStream = null;

				}

			} catch (FileNotFoundException e) {
				System.err.println("File not found!!" + "(Please enter file's relative path to current folder or the absolute path)" + e.getMessage());
				specsStream = eventStream = null;
				// A missing file stops reading the remaining arguments, and the check below then
				// fails.
				break;
			} catch (JSONException e) {
				System.err.println("JSON data incorrect please check: " + e.getMessage());
				specsStream = eventStream = null;
				break;
			}

		}

		// The streams are checked rather than the parsed objects. A stream stays non-null only if
		// its file opened and parsed without a later reset.
		if (specsStream != null && eventStream != null)
			ValidationUtils.validate(specs, event);
		else {
			System.out.println("Please check the syntax. Use option (-h/-help)\n");
			System.exit(1);
		}

	}

	public void validation(String specsPath, String eventPath) {
		// Builds the same array a command line would give, so programmatic calls follow the
		// parsing path above.
		String argsArray[] = {Constants.SPECS_KEY, specsPath, Constants.EVENT_KEY, eventPath};
		initializeValidation(argsArray);
	}

	private void showHelpMenu() {

		System.out.println("\n\nSyntax: java -jar 3ds-event-format-validator.jar -specs <specs-file> -event <json-event-file>\n" + "\n-specs <specs-file>"
				+ "	REQUIRED.Provide Path to the specs file which is compliant to json-schema structure"
				+ "\n-event <event-file>	REQUIRED.Provide Path to event file to be validated" + "\n-help			Open help"
				+ "\n\n**Provide absolute path of files or path relative to the folder where jar is placed"
				+ "\nEvent Format reference available on : https://docs.example/doconline/English/CAARwsEventGuides/CAARwsEventTaEventFormat.htm"
				+ "\n\nSample Traces for Invalid Event:"
				+ "\n #: 3 schema violations found\n"
				+ "  #: required key [contenttype] not found\n"
				+ "  #/metadata: 2 schema violations found\n"
				+ "    #/metadata: required key [geoId] not found\n"
				+ "    #/metadata: required key [serviceId] not found\n\n");
	}

	public static void main(String args[]) {
		JsonSchemaValidator jsonSchemaValidator = new JsonSchemaValidator();
		jsonSchemaValidator.initializeValidation(args);
	}

}
