/**
 * One menu row; the two-argument constructor leaves it enabled, and selected makes paint blink its
 * highlight.
 */
final class MenuItem {

	private String text = "";

	private int textWidth = -1;

	private boolean enabled = true;

	public boolean selected = false;

	MenuItem(String text, int textW, boolean isEnabled) {

		this.text = text;

		this.textWidth = textW;

		this.enabled = isEnabled;
	}

	MenuItem(String text, int textW) {

		this.text = text;

		this.textWidth = textW;
	}

	public final String getText() {

		return this.text;
	}

	public final void setText(String text) {

		this.text = text;
	}

	public final int getWidth() {

		return this.textWidth;
	}

	public final boolean isEnabled() {

		return this.enabled;
	}
}
