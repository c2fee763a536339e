/*
 * Exercises the BIOS flash page in a child JVM started in a temporary agent home. The JUnit test
 * first writes the sign-in file and two identical 64 KiB images there, X13.bin and X13.rom. main
 * builds the application and swaps its Spring injector for one over a context whose systemInfo
 * bean answers with a single BiosBean. It then checks the shown version and manufacturer and two
 * uploads. An assertion failure ends main by exception, and System.exit(0) is reached only when
 * every check passes, so the exit code carries the result back.
 */
package com.velvera.ssm.agent.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.wicket.application.IComponentInstantiationListener;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.spring.injection.annot.SpringComponentInjector;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

/**
 * The BIOS flash page in WicketTester, run by main below in a JVM whose working directory is the
 * agent home (uploads go to its BIOS/rom). The system information is a stand-in that holds one
 * BIOS; the other beans are the application's own.
 */
class FlashBIOSPageTest {

    @TempDir
    Path home;

    @Test
    void flashPageShowsTheBiosAndUploadsOnlyRoms() throws Exception {
        // A "bootstrap" folder marks the working directory as the agent home.
        Files.createDirectories(home.resolve("bootstrap"));
        Files.createDirectories(home.resolve("config"));
        // The session in main signs in with this user and password.
        Files.writeString(home.resolve("config/agentweb.properties"), "user=admin\npassword=YWRtaW4=\n");
        // A zero-filled image with the ASCII signature $FID written at offset 4096.
        byte[] rom = new byte[65536];
        System.arraycopy("$FID".getBytes(StandardCharsets.US_ASCII), 0, rom, 4096, 4);
        Files.write(home.resolve("X13.bin"), rom);
        // Both files hold the same bytes, so the .rom upload can be refused on its extension
        // alone.
        Files.write(home.resolve("X13.rom"), rom);
        // The page resolves BIOS/rom and the image names against the working directory, so main
        // runs in a new JVM started in home.
        Process page = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), FlashBIOSPageTest.class.getName()).directory(home.toFile())
                .redirectErrorStream(true).start();
        String output = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, page.waitFor(), output);
    }

    public static void main(String[] args) throws Exception {
        // The application gets a null plugin execution context.
        SSMAgentApplication application = new SSMAgentApplication(null);
        // Creating the tester initialises the application, which installs its own
        // SpringComponentInjector; the loop below replaces it.
        WicketTester tester = new WicketTester(application);
        try {
            BiosBean bios = new BiosBean();
            bios.setManufacturer("Stand-in Firmware Inc.");
            bios.setVer("2.1");
            // The XML context is the parent, so every bean the static context lacks comes from the
            // application's own configuration, while the systemInfo bean registered here takes
            // precedence over the parent's.
            StaticApplicationContext context = new StaticApplicationContext(new ClassPathXmlApplicationContext(SSMAgentApplication.SPRING_CONFIG));
            // Every ISystemInfo method, whatever its arguments, returns a one-element list holding
            // bios.
            context.getBeanFactory().registerSingleton("systemInfo", Proxy.newProxyInstance(ISystemInfo.class.getClassLoader(),
                    new Class<?>[] {ISystemInfo.class}, (proxy, method, methodArgs) -> List.of(bios)));
            // The context is refreshed after the singleton is registered and before an injector
            // reads from it.
            context.refresh();
            // Removes the application's injector so that only the one over context below fills
            // @SpringBean fields.
            for (IComponentInstantiationListener listener : application.getComponentInstantiationListeners()) {
                if (listener instanceof SpringComponentInjector) {
                    application.getComponentInstantiationListeners().remove(listener);
                }
            }
            application.getComponentInstantiationListeners().add(new SpringComponentInjector(application, context));
            // Signs in on the session directly instead of going through the sign-in page.
            assertTrue(((AuthenticatedWebSession) tester.getSession()).signIn("admin", "admin"));

            tester.startPage(FlashBIOSPage.class);
            tester.assertRenderedPage(FlashBIOSPage.class);
            // The labels show the values of bios, which shows that the page got systemInfo through
            // the swapped injector.
            tester.assertLabel("form:version", "2.1");
            tester.assertLabel("form:manufacturer", "Stand-in Firmware Inc.");

            // A file that is not a .bin is refused and not kept.
            FormTester form = tester.newFormTester("form");
            // The relative path names the copy in the working directory.
            form.setFile("fileInput", new org.apache.wicket.util.file.File("X13.rom"), "application/octet-stream");
            tester.executeAjaxEvent("form:fileUpload", "click");
            assertTrue(tester.getLastResponseAsString().contains("Please choose a correct BIOS binary file."));
            assertFalse(new File("BIOS/rom/X13.rom").exists());

            // A .bin with the BIOS signature goes to BIOS/rom and is chosen for the flash.
            form = tester.newFormTester("form");
            form.setFile("fileInput", new org.apache.wicket.util.file.File("X13.bin"), "application/octet-stream");
            tester.executeAjaxEvent("form:fileUpload", "click");
            assertTrue(tester.getLastResponseAsString().contains("Upload file successfully!"));
            // BIOS/rom is relative to the working directory, so the file lands under home.
            assertTrue(new File("BIOS/rom/X13.bin").exists());
            // value 0 and selected: the uploaded file is the first entry of the list and is
            // preselected for the flash.
            assertTrue(tester.getLastResponseAsString().contains("<option selected=\"selected\" value=\"0\">X13.bin</option>"),
                    tester.getLastResponseAsString());
        } finally {
            tester.destroy();
        }
        System.exit(0);
    }
}
