/*
 * Drives Init through complete commands against an HTTP server. A new server starts on a free port
 * for each test, keeps files in its own folder and accepts number 123456789 with user and secret.
 * run writes no settings, so each command uses the file from startServer unless the test writes
 * another. run returns the status Init holds after execute. Content checks use a 256-byte file
 * holding each byte value from 0 to 255.
 */
package pt.at.efapi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pt.at.efapi.enums.EfapiErrorEnum;
import stubs.EfapiServer;

/**
 * Upload, download and delete against the stand-in server, through Init as
 * main runs it.
 */
class InitServerTest {

    @TempDir
    File dir;

    private HttpServer server;
    private String serverUrl;

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reads back.
        server = EfapiServer.start(0, new File(dir, "server"), "123456789", "user", "secret");
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/efapi";
        EfapiTestSettings.write("server.url", serverUrl, "server.timeout", "5000");
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private static int run(String command, File directory, String files, String password) {
        Init init = new Init();
        // -t is IES in every run. -f passes the files as given: empty for download, a
        // comma-separated list for delete.
        String[] args = {"-c", command, "-d", directory.getPath(), "-n", "123456789", "-u", "user", "-p", password, "-t", "IES", "-f", files};
        assertTrue(init.validate(args));
        init.execute();
        return init.getStatus();
    }

    private File directory(String name) {
        File directory = new File(dir, name);
        directory.mkdirs();
        return directory;
    }

    private File everyByte(File directory) throws Exception {
        byte[] content = new byte[256];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        return Files.write(new File(directory, "bytes.bin").toPath(), content).toFile();
    }

    @Test
    void uploadDownloadDeleteRoundTrip() throws Exception {
        File sent = everyByte(directory("out"));
        assertEquals(0, run("upload", sent.getParentFile(), sent.getName(), "secret"));

        File in = directory("in");
        // An empty -f downloads what the server holds, here the one uploaded file.
        assertEquals(0, run("download", in, "", "secret"));
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(new File(in, "bytes.bin").toPath()));

        assertEquals(0, run("delete", in, "bytes.bin", "secret"));
        File again = directory("again");
        assertEquals(0, run("download", again, "", "secret"));
        // After the delete the server holds nothing, so a fresh folder stays empty.
        assertEquals(0, again.list().length);
    }

    @Test
    void downloadNeverOverwritesALocalFile() throws Exception {
        File sent = everyByte(directory("out"));
        assertEquals(0, run("upload", sent.getParentFile(), sent.getName(), "secret"));
        // The local copy becomes a single byte, so any overwrite would show.
        Files.write(sent.toPath(), new byte[] {1});
        // The download targets the folder that already holds bytes.bin. It must fail with the
        // local-exists code and leave the one byte in place.
        assertEquals(EfapiErrorEnum.FILE_ALREADY_EXISTS_LOCAL.getErrorCode(), run("download", sent.getParentFile(), "", "secret"));
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(sent.toPath()));
    }

    @Test
    void deleteOfAFileTheServerDoesNotHoldFails() {
        // Neither name was uploaded, so the server refuses the delete.
        assertEquals(EfapiErrorEnum.DELETE_REMOTE_FAILED.getErrorCode(), run("delete", dir, "a.txt,b.txt", "secret"));
    }

    @Test
    void wrongPasswordIsRefused() {
        // Only the password differs from the accepted credentials.
        assertEquals(EfapiErrorEnum.INVALID_CREDENTIALS.getErrorCode(), run("download", dir, "", "wrong"));
    }

    @Test
    void proxySettingsReachTheConnection() throws Exception {
        // The server address cannot be resolved: the request only arrives through the proxy.
        EfapiTestSettings.write("server.url", "http://efapi.invalid/efapi", "proxy.use", "true",
                "proxy.host", "127.0.0.1", "proxy.port", String.valueOf(server.getAddress().getPort()));
        File sent = everyByte(directory("out"));
        assertEquals(0, run("upload", sent.getParentFile(), sent.getName(), "secret"));
    }

    @Test
    void noServerOrASilentOneIsACommunicationError() throws Exception {
        // With the server stopped, the connection is refused outright.
        server.stop(0);
        assertEquals(EfapiErrorEnum.COMMUNICATION_ERROR.getErrorCode(), run("download", dir, "", "secret"));

        // A socket with a backlog of 1 accepts the connection but never answers, so only the
        // timeout ends the request.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            // server.timeout drops to 300, so the silent socket fails fast.
            EfapiTestSettings.write("server.url", "http://127.0.0.1:" + silent.getLocalPort() + "/efapi", "server.timeout", "300");
            assertEquals(EfapiErrorEnum.COMMUNICATION_ERROR.getErrorCode(), run("download", dir, "", "secret"));
        }
    }
}
