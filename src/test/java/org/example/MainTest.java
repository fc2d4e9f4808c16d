/*
 * Runs the program in a child JVM with the test's own classpath, with DialogDriver as the entry
 * point, and checks what it prints, its exit code and the text its dialog showed. The run method
 * builds the command, sends standard output and error to files in a fresh temporary folder, sets
 * one environment variable, waits for the child to end and then reads everything back. Each test
 * picks a dialog entry and flags, then uses assertShows to look for whole lines.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the program in a child JVM, as a launcher does, with DialogDriver answering its dialog. */
class MainTest {
    @TempDir
    Path dir;

    /** What one run left: its standard output and error, exit code and dialog text. */
    record Run(String out, String err, int exit, String dialog) {}

    /**
     * The pick is the combo box entry DialogDriver selects, and args are passed through to Main.
     */
    private Run run(String pick, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Ddialog.text=" + dir.resolve("dialog.txt"), "-Dpick=" + pick,
                DialogDriver.class.getName()));
        // The arguments come after the class name, so the child java command hands them to
        // Main.main rather than reading them as JVM options.
        command.addAll(List.of(args));
        File out = dir.resolve("out.txt").toFile();
        File err = dir.resolve("err.txt").toFile();
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile())
                .redirectOutput(out).redirectError(err);
        builder.environment().put("GJG_CHECK", "chosen by the test");
        Process process = builder.start();
        // If the child hangs, waitFor gives up after 60 seconds and destroyForcibly kills it, so
        // the assertion fails instead of the process being left running.
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        assertTrue(ended, "the program did not exit");
        // dialog.txt only exists if DialogDriver reached an open dialog, so readString throws when
        // no dialog appeared.
        return new Run(Files.readString(out.toPath()), Files.readString(err.toPath()), process.exitValue(),
                Files.readString(dir.resolve("dialog.txt")));
    }

    private static void assertShows(String text, String... lines) {
        for (String line : lines) {
            assertTrue(text.contains(line + "\n"), line + " is missing from:\n" + text);
        }
    }

    @Test
    void reportsFolderPropertiesArgumentsAndEnvironment() throws Exception {
        Run run = run("0 - Success", "first", "second");
        String version = "java.version=" + System.getProperty("java.version");
        assertShows(run.out(), "Working Directory: " + dir, "System Property " + version,
                "Command Line Args: [first, second]", "Env GJG_CHECK=chosen by the test");
        // The dialog lists properties and variables indented by two spaces rather than with the
        // prefixes used on standard output.
        assertShows(run.dialog(), "Working Directory: " + dir, "  " + version,
                "Command Line Args: [first, second]", "  GJG_CHECK=chosen by the test");
    }

    @Test
    void testErrorWritesToStandardError() throws Exception {
        Run run = run("0 - Success", "--test-error");
        assertShows(run.err(), "This is test error output");
        assertFalse(run.out().contains("This is test error output"), run.out());
        assertShows(run.dialog(), "[Mode] Test error output");
    }

    @Test
    void flagsRunInArgumentOrderAndUnknownOnesAreIgnored() throws Exception {
        Run run = run("0 - Success", "--test-long-output", "--unknown", "--test-error");
        int at = -1;
        for (int i = 1; i <= 5; i++) {
            String line = "Line " + i + ": This is test output line number " + i;
            // Each line is looked for after the previous one, so their order is checked too.
            at = run.out().indexOf(line + "\n", at + 1);
            assertTrue(at >= 0, line + " is missing or out of order in:\n" + run.out());
            assertShows(run.dialog(), "  " + line);
        }
        int longMode = run.dialog().indexOf("[Mode] Test long output\n");
        assertTrue(longMode >= 0 && longMode < run.dialog().indexOf("[Mode] Test error output\n"), run.dialog());
        // The -1 limit keeps trailing empty pieces, so two "[Mode]" markers give three pieces and
        // a count of 2, which shows the unknown flag added no mode.
        assertEquals(2, run.dialog().split("\\[Mode]", -1).length - 1, run.dialog());
        assertEquals(0, run.exit());
    }

    @Test
    void exitsWithTheCodePickedInTheDialog() throws Exception {
        Run run = run("42 - Custom Exit");
        // endsWith checks that the exit message is the last thing printed.
        assertTrue(run.out().endsWith("Exiting with code: 42\n"), run.out());
        assertEquals(42, run.exit());
    }
}
