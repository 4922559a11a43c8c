package com.dalvidor.common.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a typed command line into the arguments that JCommander parses.
 */
public final class ArgumentParser {

	/**
	 * Splits at whitespace. A part quoted with "..." or '...' stays in one token, without its
	 * quotes, e.g. {@code -n "a b"} gives -n and a b.
	 */
	public static List<String> tokenize(String line) {
		List<String> tokens = new ArrayList<>();
		StringBuilder token = new StringBuilder();
		boolean inToken = false;
		char quote = 0;
		for (char c : line.toCharArray()) {
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				} else {
					token.append(c);
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
				inToken = true;
			} else if (Character.isWhitespace(c)) {
				if (inToken) {
					tokens.add(token.toString());
					token.setLength(0);
					inToken = false;
				}
			} else {
				token.append(c);
				inToken = true;
			}
		}
		if (inToken) {
			tokens.add(token.toString());
		}
		return tokens;
	}

	private ArgumentParser() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}
