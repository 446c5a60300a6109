package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JTextArea;
import javax.tools.ToolProvider;

import org.junit.Test;

import de.prinonia.south.plugin.PluginTools;
import de.prinonia.south.plugin.PrcImageIF;

public class PluginTest {

    @Test
    public void theExamplePluginIsListedOpenedAndTold() throws Exception {
        prepareWorkDir();
        File classes = new File(workDir, "classes");
        classes.mkdirs();
        // The system compiler returns 0 on success. target/classes is on the classpath, so the
        // main classes must be built first.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", "target/classes",
                "-d", classes.getPath(), "examples/plugin/SouthPluginMain.java"));
        new File(workDir, "plugin").mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(workDir, "plugin/example.jar")))) {
            // Every compiled file goes into the jar root under its plain name.
            for (File file : classes.listFiles()) {
                jar.putNextEntry(new ZipEntry(file.getName()));
                jar.write(Files.readAllBytes(file.toPath()));
            }
        }

        MainFrame frame = connect();
        // As after a user's click, the closing menu is repainted before the window opens.
        onEdt(() -> {
            frame.getContentPane().repaint();
            menuItem(frame, "example plugin").doClick();
        });
        PluginFrame window = findAll(frame.getContentPane(), PluginFrame.class).get(0);
        // Lets the events queued while the window opens run before its parts are looked up.
        onEdt(() -> { });
        JTextArea shown = findAll(window.getContentPane(), JTextArea.class).get(0);
        // Waits until the window is laid out, since the button has no width before that.
        awaitEquals(true, () -> button(window.getContentPane(), "show PC").getWidth() > 0);
        assertFalse(button(window.getContentPane(), "stop").isEnabled());
        click(button(window.getContentPane(), "start"));
        click(button(frame, "STEP [F8]"));
        awaitStop();
        onEdt(() -> MemoryHandler.changeMemory(0x1F000, "AB"));
        click(button(window.getContentPane(), "show PC"));
        // The expected text is the plugin's record of each event in order, ending with the routine
        // name and disassembly at pc.
        assertEquals("started\nstopped at 00020004\nmemory 0001F000 length 1 new value AB\n"
                + "PC 00020004 in PilotMain: MOVEQ    #$5, D0\n", shown.getText());
    }

    @Test
    public void aWrittenPrcImageAnnouncesItsResources() throws Exception {
        prepareWorkDir();
        File written = new File(workDir, "written.prc");
        PrcImageIF image = new PluginTools().getPrcImage(sample);
        image.addResource("tSTR", 1001, "Added\0".getBytes());
        image.writeFile(written);

        byte[] bytes = Files.readAllBytes(written.toPath());
        // Offset 0x4C holds the resource count, which is three after the addition. Entries of ten
        // bytes start at 0x4E, each with a four-byte type, a two-byte id at +4 and a four-byte
        // data offset at +6.
        assertEquals(3, Tools.getValueFromBytes(bytes, 0x4C, 2));
        assertEquals("code", Tools.getStringFromBytes(bytes, 0x4E, 4, false));
        assertEquals(1000, Tools.getValueFromBytes(bytes, 0x4E + 10 + 4, 2));
        assertEquals(1001, Tools.getValueFromBytes(bytes, 0x4E + 20 + 4, 2));
        assertEquals("Added", Tools.getStringFromBytes(bytes, (int)Tools.getValueFromBytes(bytes, 0x4E + 20 + 6, 4), 6, true));
    }

    @Test
    public void aCutOffPrcOrAnUnwritableFileIsReported() throws Exception {
        prepareWorkDir();
        File cut = new File(workDir, "cut.prc");
        // Only the first 0x70 bytes of the sample are kept, so a resource lies past the end of the
        // file.
        Files.write(cut.toPath(), java.util.Arrays.copyOf(Files.readAllBytes(sample.toPath()), 0x70));
        try {
            new PluginTools().getPrcImage(cut);
            fail("a resource past the end was read");
        }
        catch (RuntimeException exc) {
            assertTrue(exc.getMessage(), exc.getMessage().contains("cut.prc"));
        }
        try {
            new PluginTools().getPrcImage(sample).writeFile(workDir);
            fail("a folder was written as a file");
        }
        catch (RuntimeException exc) {
            assertTrue(exc.getMessage(), exc.getMessage().contains(workDir.getName()));
        }
    }
}
