/*
 * Starts a local signing HTTP service that accepts user "alice" with password "secret". It then
 * points the JVM-wide http.proxyHost and http.proxyPort properties at that service, so plain HTTP
 * requests made in this JVM are sent to it. One test signs the same bytes three ways (as an array,
 * as a path string and as a File) and checks each result against the service's public key. The
 * other test checks the exact failure messages and the 401 code.
 */
package com.brivimex.tips.api;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Signature;

import org.junit.*;
import org.junit.function.ThrowingRunnable;

import tips.SigningService;

public class TIPSSignRequestTest {

	private static SigningService service;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the OS pick a free port, which is why the next lines read the real port back
		// from the server.
		service=new SigningService(0, "alice", "secret");
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", service.server.getAddress().getPort() + "");
	}

	@Test
	public void signsBytesPathAndFile() throws Exception {
		// The data includes a zero byte and 0xFF, so the comparison covers both ends of the byte
		// range.
		byte[] data={0, 'a', (byte)255};
		File file=new File("target/signed.bin");
		Files.write(file.toPath(), data);
		TIPSSignRequest request=new TIPSSignRequest("alice", "secret");
		Signature signature=Signature.getInstance("SHA256withRSA");
		for (byte[] signed : new byte[][] {request.sendSignRequest(data), request.sendSignRequest(file.getPath()), request.sendSignRequest(file)}) {
			signature.initVerify(service.keyPair.getPublic());
			signature.update(data);
			assertTrue(signature.verify(signed));
		}
		// The code is compared as a String, and it holds the status of the last of the three
		// calls.
		assertEquals("200", request.getResponseCode());
	}

	private static void assertFails (String message, ThrowingRunnable call) {
		// Any Exception subclass is accepted, but its message must match exactly.
		assertEquals(message, assertThrows(Exception.class, call).getMessage());
	}

	@Test
	public void refusals() {
		// The same request with the wrong password is reused for the path and File checks, so
		// those argument checks must fail before any network call.
		TIPSSignRequest request=new TIPSSignRequest("alice", "wrong");
		byte[] data={1};
		assertFails("Request Failed: Invalid credentials", () -> request.sendSignRequest(data));
		assertEquals("401", request.getResponseCode());
		assertFails("userId is null or empty.", () -> new TIPSSignRequest("", "secret").sendSignRequest(data));
		assertFails("password is null or empty.", () -> new TIPSSignRequest("alice", null).sendSignRequest(data));
		assertFails("filePath is null or empty.", () -> request.sendSignRequest(""));
		assertFails("file is null.", () -> request.sendSignRequest((File)null));
	}

}
