/*
 * Gathers diagnostic details: the working directory, three system properties, the command-line
 * arguments and every environment variable. Each item is printed to standard output and also added
 * to a single text report. The flags "--test-error" and "--test-long-output" add extra output to
 * standard error or standard output. The report is then shown in a modal dialog together with a
 * list of exit codes. Once the dialog closes, the number at the start of the chosen entry becomes
 * the process exit status.
 */
package org.example;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class Main {
    public static void main(String[] args) {
        // If the system look and feel cannot be applied, the error is ignored and Swing keeps its
        // default look.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ignored) {}

        // This undecorated, zero-size frame sits centred on screen and acts as the owner of the
        // dialog; it is disposed just before exit.
        JFrame dummyFrame = new JFrame("GJG TestApp");
        dummyFrame.setUndecorated(true);
        dummyFrame.setSize(0, 0);
        dummyFrame.setLocationRelativeTo(null);
        dummyFrame.setVisible(true);

        StringBuilder dialogText = new StringBuilder();
        dialogText.append("=== GJG Test Application ===\n\n");

        String cwd = System.getProperty("user.dir");
        dialogText.append("Working Directory: ").append(cwd).append("\n");
        System.out.println("Working Directory: " + cwd);

        dialogText.append("System Properties:\n");
        dialogText.append("  java.version=").append(printSystemProperty("java.version")).append("\n");
        dialogText.append("  java.library.path=").append(printSystemProperty("java.library.path")).append("\n");
        dialogText.append("  user.name=").append(printSystemProperty("user.name")).append("\n");

        dialogText.append("\nCommand Line Args: ").append(Arrays.toString(args)).append("\n");
        System.out.println("Command Line Args: " + Arrays.toString(args));

        dialogText.append("\nEnvironment Variables:\n");
        for (Map.Entry<String, String> entry : System.getenv().entrySet()) {
            dialogText.append("  ").append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
            System.out.println("Env " + entry.getKey() + "=" + entry.getValue());
        }

        // Each argument is checked on its own with an exact, case-sensitive match, so a repeated
        // flag repeats its output and unknown arguments are ignored.
        for (String arg : args) {
            if ("--test-error".equals(arg)) {
                dialogText.append("\n[Mode] Test error output\n");
                System.err.println("This is test error output");
            } else if ("--test-long-output".equals(arg)) {
                dialogText.append("\n[Mode] Test long output\n");
                for (int i = 1; i <= 5; i++) {
                    String line = "Line " + i + ": This is test output line number " + i;
                    dialogText.append("  ").append(line).append("\n");
                    System.out.println(line);
                }
            }
        }

        dialogText.append("\n=== Test Application Complete ===\n");

        JTextArea textArea = new JTextArea(dialogText.toString());
        textArea.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(700, 500));

        String[] exitOptions = {"0 - Success", "1 - Generic Error", "42 - Custom Exit", "99 - Critical Failure"};
        JComboBox<String> comboBox = new JComboBox<>(exitOptions);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(scrollPane);
        panel.add(new JLabel("Select exit code:"));
        panel.add(comboBox);

        // This call blocks until the dialog closes, and its return value is discarded, so closing
        // the window instead of pressing OK still exits with the selected code.
        JOptionPane.showOptionDialog(dummyFrame, panel, "GJG TestApp", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new Object[]{"OK"}, "OK");

        int exitCode = parseExitCode(comboBox.getSelectedItem().toString());
        System.out.println("Exiting with code: " + exitCode);
        dummyFrame.dispose();
        System.exit(exitCode);
    }

    /**
     * When the key is set, its value is logged to standard output and returned; when it is unset,
     * "<not set>" is returned and nothing is printed.
     */
    private static String printSystemProperty(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            System.out.println("System Property " + key + "=" + value);
            return value;
        }
        return "<not set>";
    }

    private static int parseExitCode(String option) {
        try {
            // For "42 - Custom Exit", the split gives "42 ", which trim turns into 42; any text
            // that does not parse falls back to 0.
            return Integer.parseInt(option.split("-")[0].trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
