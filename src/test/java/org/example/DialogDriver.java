package org.example;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Test-side start in a child JVM: answers Main's dialog as a user would, then lets Main run on.
 * Once the dialog shows, it saves the dialog's text to the file in -Ddialog.text, selects the
 * entry named by -Dpick and presses OK.
 */
public class DialogDriver {
    public static void main(String[] args) {
        // Polls every 100 ms until the dialog shows; the loop only ends when an exception escapes.
        Thread user = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(100);
                    // invokeAndWait runs the answer on the event dispatch thread, where Swing
                    // components are meant to be touched.
                    SwingUtilities.invokeAndWait(DialogDriver::answer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A daemon thread, so that it never keeps the JVM alive on its own.
        user.setDaemon(true);
        user.start();
        // The driver thread is started before Main.main, so it is already polling when the dialog
        // appears.
        Main.main(args);
    }

    private static void answer() {
        for (Window window : Window.getWindows()) {
            if (!(window instanceof JDialog) || !window.isShowing()) {
                continue;
            }
            // The combo box holds an arrow button of its own, so OK is found by its text.
            Component ok = find(window, c -> c instanceof JButton && "OK".equals(((JButton) c).getText()));
            // Showing dialogs without an OK button are skipped.
            if (ok == null) {
                continue;
            }
            try {
                Files.writeString(Path.of(System.getProperty("dialog.text")),
                        ((JTextArea) find(window, c -> c instanceof JTextArea)).getText());
            } catch (Exception e) {
                // On the event dispatch thread this surfaces through invokeAndWait as an
                // exception, which stops the polling loop.
                throw new IllegalStateException(e);
            }
            ((JComboBox<?>) find(window, c -> c instanceof JComboBox)).setSelectedItem(System.getProperty("pick"));
            ((JButton) ok).doClick();
        }
    }

    /**
     * Depth-first search in component order that returns the first match, or null if none matches.
     */
    private static Component find(Container root, Predicate<Component> match) {
        for (Component child : root.getComponents()) {
            if (match.test(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
