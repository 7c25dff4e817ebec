// Arguments: USER_ID PASSWORD FILE OUT; signs FILE and writes the signed data to OUT
import java.nio.file.*;

import com.brivimex.tips.api.TIPSSignRequest;

public class SignFile {

	public static void main (String[] args) throws Exception {
		TIPSSignRequest request=new TIPSSignRequest(args[0], args[1]);
		// args[2] is the input file path; its signed bytes overwrite OUT.
		Files.write(Paths.get(args[3]), request.sendSignRequest(args[2]));
		System.out.println(request.getResponseCode() + " " + request.getResponseMessage());
	}

}
