/**
 * Holds one menu entry: replaceable display text, an integer action code, an enabled flag fixed at
 * construction and defaulting to true, and a public selected flag that MenuScreen.paint reads.
 */
final class MenuItem {

	private String text = "";

	private int action = -1;

	private boolean enabled = true;

	public boolean selected = false;

	MenuItem(String text, int action, boolean isEnabled) {

		this.text = text;

		this.action = action;

		this.enabled = isEnabled;
	}

	MenuItem(String text, int action) {

		this.text = text;

		this.action = action;
	}

	public final String getText() {

		return this.text;
	}

	public final void setText(String text) {

		this.text = text;
	}

	public final int getAction() {

		return this.action;
	}

	public final boolean isEnabled() {

		return this.enabled;
	}
}
