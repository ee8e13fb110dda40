/*
 * Prints a heading and then one indented row per connector, sorted by port, then type, then secure
 * flag. The type column is left-justified to the widest type label in the set so the Secure column
 * lines up.
 */
package com.velrerix.tcruntime.instance.internal.create.connector;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * An object capable of displaying a set of connectors.
 */
public final class StandardConnectorDisplayer implements ConnectorDisplayer {
	private final IndentingPrintStream out;

	/**
	 * Type order is the enum's declaration order, not its label, and Boolean ordering puts false
	 * before true for the secure flag.
	 */
	private static final class ConnectorComparator implements Serializable, Comparator<Connector> {

		private static final long serialVersionUID = -211826909210421405L;

		public int compare(Connector c1, Connector c2) {
			int portCompare = c1.getPort().compareTo(c2.getPort());
			if (portCompare != 0) {
				return portCompare;
			}
			int typeCompare = c1.getType().compareTo(c2.getType());
			if (typeCompare != 0) {
				return typeCompare;
			}
			return c1.getSecure().compareTo(c2.getSecure());
		}
	}

	/**
	 * Creates a new StandardConnectorDisplayer populated with the supplied
	 * {@link IndentingPrintStream}.
	 * 
	 * @param out
	 */
	public StandardConnectorDisplayer(IndentingPrintStream out) {
		this.out = out;
	}

	public void display(Set<Connector> connectors) {
		out.println("Connector summary");
		// Rows are printed between indent() and outdent(), which stay paired so later output on
		// the shared stream returns to the heading's level.
		out.indent();
		List<Connector> sortedConnectors = new ArrayList<Connector>(connectors);
		Collections.sort(sortedConnectors, new ConnectorComparator());

		// %% escapes to a literal %, so with HTTP11 and NIO present the longest label has 23
		// characters and the pattern becomes "Port: %s   Type: %-23s   Secure: %s".
		String format = String.format("Port: %%s   Type: %%-%ds   Secure: %%s", getLongestTypeLength(connectors));
		for (Connector connector : sortedConnectors) {
			out.println(String.format(format, connector.getPort(), connector.getType(), connector.getSecure()));
		}

		out.outdent();

	}

	private int getLongestTypeLength(Set<Connector> connectors) {
		int max = 0;
		for (Connector connector : connectors) {
			int length = connector.getType().toString().length();
			if (length > max) {
				max = length;
			}
		}
		return max;
	}
}
