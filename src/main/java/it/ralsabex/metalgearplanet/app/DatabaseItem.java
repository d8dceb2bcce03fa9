/*
 * A NodeItem that the String constructor turns into a section header, holding only the title that
 * toString returns.
 */
package it.ralsabex.metalgearplanet.app;

import java.io.Serializable;

public class DatabaseItem extends NodeItem implements Serializable {
	private boolean isSection = false;

	public DatabaseItem(final String section) {
		this.Titolo = section;
		isSection = true;
	}

	public boolean isSection() {
		return isSection;
	}

	@Override
	public String toString() {
		return Titolo;
	}

}
