/*
 * Tests a command-line JSON schema validator by starting it in a separate JVM and checking its
 * standard output, standard error and exit code. The run helper builds a java command from the
 * current java.home and class path, starts the process, reads both streams to the end and waits
 * for the exit code. Tests pass spec and event files from examples, or files written into a
 * per-test temporary directory. Each test expects exit code 0 for a valid event and 1 for every
 * other outcome. The class's own main lets a child reach the validation method directly, without
 * flag parsing.
 */
package com.lanvebex.event_format_validator.eventJsonValidator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every path of the validator ends in System.exit, so each case starts it in a child JVM.
 */
public class JsonSchemaValidatorTest {

	/**
	 * Relative paths resolve against the working directory, which the child inherits because
	 * ProcessBuilder is given no directory.
	 */
	private static final String SPECS = "examples/specs.json", EVENT = "examples/event.json";

	/**
	 * Only part of the validator's hint, so tests match it with contains or indexOf rather than
	 * equality.
	 */
	private static final String HINT = "Please check the syntax. Use option (-h/-help)";

	@TempDir
	Path dir;

	/** Output of one child run: exit code, standard output and standard error. */
	private record Run(int code, String out, String err) {
	}

	/** Child entry point for the Java callers' path. */
	public static void main(String[] args) {
		// args[0] is the specs path and args[1] the event path.
		new JsonSchemaValidator().validation(args[0], args[1]);
	}

	private static Run run(Class<?> mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass.getName()));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).start();
		// Both streams are drained before waitFor, so the returned code always belongs to a
		// finished process.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Run(process.waitFor(), out, err);
	}

	private static Run run(String... args) throws Exception {
		return run(JsonSchemaValidator.class, args);
	}

	private String write(String name, String content) throws Exception {
		return Files.writeString(dir.resolve(name), content).toString();
	}

	@Test
	void passingEventIsValidFromCommandLineAndJavaCall() throws Exception {
		// Mixed-case flags (-Specs, -EVENT) must behave like the lowercase ones, and the direct
		// Java call must give the same output.
		for (Run run : List.of(run("-Specs", SPECS, "-EVENT", EVENT), run(getClass(), SPECS, EVENT))) {
			assertEquals("Valid Json\n", run.out());
			assertEquals(0, run.code());
		}
	}

	@Test
	void violationsAreReportedNestedByLevel() throws Exception {
		Run run = run("-specs", SPECS, "-event", "examples/invalid-event.json");
		// Each nesting level indents its messages by two more spaces, and the report ends with a
		// blank line.
		assertEquals("#: 3 schema violations found\n"
				+ "  #: required key [contenttype] not found\n"
				+ "  #/metadata: 2 schema violations found\n"
				+ "    #/metadata: required key [geoId] not found\n"
				+ "    #/metadata: required key [serviceId] not found\n\n", run.out());
		assertEquals(1, run.code());
	}

	@Test
	void helpShowsMenuThenSyntaxHint() throws Exception {
		for (String option : List.of("-h", "-help")) {
			Run run = run(option);
			int menu = run.out().indexOf("Syntax: java -jar 3ds-event-format-validator.jar -specs <specs-file>");
			assertTrue(menu >= 0, run.out());
			// The hint must come after the menu, not merely appear somewhere in the output.
			assertTrue(run.out().indexOf(HINT) > menu, run.out());
			assertEquals(1, run.code());
		}
	}

	@Test
	void inputMistakesEndWithExitOne() throws Exception {
		// One case adds an unknown trailing option, and the other gives -event with no value.
		for (String[] args : List.of(new String[] {"-specs", SPECS, "-event", EVENT, "-x"}, new String[] {"-specs", SPECS, "-event"})) {
			Run run = run(args);
			assertTrue(run.out().contains(HINT), run.out());
			assertFalse(run.out().contains("Valid Json"), run.out());
			assertEquals(1, run.code());
		}

		// A second -specs naming a file absent from the temp directory must still lead to the
		// file-not-found error on standard error.
		Run missing = run("-specs", SPECS, "-event", EVENT, "-specs", dir.resolve("absent.json").toString());
		assertTrue(missing.err().startsWith("File not found!!"), missing.err());
		assertEquals(1, missing.code());

		String broken = write("broken.json", "{\"a\": ");
		// Malformed JSON is tried both as the event and as the specs, with the flags in either
		// order.
		for (Run malformed : List.of(run("-specs", SPECS, "-event", broken), run("-event", EVENT, "-specs", broken))) {
			assertTrue(malformed.err().startsWith("JSON data incorrect please check"), malformed.err());
			assertTrue(malformed.out().contains(HINT), malformed.out());
			assertEquals(1, malformed.code());
		}
	}

	@Test
	void specsWithoutListedSchemaAreInvalid() throws Exception {
		String specs = Files.readString(Path.of(SPECS));
		// Each variant renames the $schema key, drops the # from the schema URI or changes
		// draft-07 to draft-05. write overwrites specs.json on each pass.
		for (String variant : List.of(specs.replace("\"$schema\"", "\"$comment\""),
				specs.replace("schema#", "schema"), specs.replace("draft-07", "draft-05"))) {
			Run run = run("-specs", write("specs.json", variant), "-event", EVENT);
			assertEquals("Invalid Schema !Please Check\n", run.err());
			assertEquals(1, run.code());
		}
	}
}
