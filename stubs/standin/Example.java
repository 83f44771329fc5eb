// Stand-in for the server API: example start. Runs the plug-in on the stand-in server and types each input line as the player's command.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Example {

	/** Clock ticks between two commands (one second). */
	private static final int TICKS_BETWEEN_LINES = 20;

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "run");
		StandInServer server = StandInServer.start(dir);
		server.loadPlugin();
		StandInPlayer player = server.addPlayer("Player", true);
		server.tick(TICKS_BETWEEN_LINES);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> /" + (line.startsWith("/") ? line.substring(1) : line));
			server.dispatch(player, line);
			server.tick(TICKS_BETWEEN_LINES);
		}
		server.stop();
	}
}
