// Stand-in for the TIPS online signing service: checks the credentials, signs with SHA256withRSA.
package tips;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.*;

import com.sun.net.httpserver.*;

public class SigningService {

	public final KeyPair keyPair;
	public final HttpServer server;

	public SigningService (int port, String userId, String password) throws Exception {
		keyPair=KeyPairGenerator.getInstance("RSA").generateKeyPair();
		server=HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/online", exchange -> {
			try {
				Headers headers=exchange.getRequestHeaders();
				boolean valid=userId.equals(headers.getFirst("USER_ID")) && password.equals(headers.getFirst("PASSWORD"));
				Signature signature=Signature.getInstance("SHA256withRSA");
				signature.initSign(keyPair.getPrivate());
				signature.update(exchange.getRequestBody().readAllBytes());
				byte[] signed=valid ? signature.sign() : new byte[0];
				headers=exchange.getResponseHeaders();
				headers.add("RESPONSE_STATUS", valid ? "SUCCESS" : "FAILED");
				headers.add("MESSAGE", valid ? "Signed" : "Invalid credentials");
				exchange.sendResponseHeaders(valid ? 200 : 401, valid ? signed.length : -1);
				exchange.getResponseBody().write(signed);
				exchange.close();
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		});
		server.start();
	}

	// Arguments: PORT USER_ID PASSWORD
	public static void main (String[] args) throws Exception {
		SigningService service=new SigningService(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println(java.util.Base64.getEncoder().encodeToString(service.keyPair.getPublic().getEncoded()));
	}

}
