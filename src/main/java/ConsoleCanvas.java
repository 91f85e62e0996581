import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/*
 * This class is responsible for the input console such as
 * cheat codes.
 */
final class ConsoleCanvas extends GameCanvas
{
	// The text the user has typed during the session
	private String inputText = "";

	// The text that has yet to be committed
	private String pendingChar = "";

	// The console output
	private String output = "";

	// The code that activates the console
	private String consoleCode = "";

	// The system time after which the input text is committed
	private long cursorHoldUntil = 0;

	// The system time after which to invert the cursor blink state
	private long cursorBlinkTime = 0;

	// Whether or not the cursor is shown
	private boolean cursorVisible = true;

	// Whether or not there is pending text to commit
	private boolean textDirty = false;

	// Whether or not the console is disabled
	private boolean consoleDisabled = false;

	// Whether or not the console output is shown
	private boolean consoleEnabled = false;

	// Whether or not shift is toggled on
	private boolean shiftHeld = false;

	// Whether or not backspace was the last key pressed
	private boolean backspacePressed = false;

	// The key input mode
	private int inputMode = 0;

	// The number of times the user has pressed the key
	private int repeatCount = 0;

	// The last key press
	private int lastKey = 0;

	// Screen metrics
	private int viewLeft = 0;
	private int viewTop = 0;
	private int viewRight = 0;
	private int viewBottom = 0;

	// The width of the committed text in pixels
	private int textWidth = 0;

	// The number of commands run before the
	// output text is cleared
	private int messageCount = 0;

	// Whether or not commands are processed
	private boolean consoleAllowed = false;

	/*
	 * Initializes a new instance of the console
	 */
	public ConsoleCanvas(String consoleCode, int inputMode)
	{
		// GameCanvas with false keeps keyPressed and keyReleased events delivered.
		super(false);

		setFullScreenMode(true);
		consoleEnabled = false;

		// Set the input mode
		this.inputMode = inputMode;

		// Disable the console by default
		consoleDisabled = true;

		// Cache the code that enables the console mode
		this.consoleCode = consoleCode;

		// The console is allowed to run commands
		consoleAllowed = true;

		// Reset the message count
		messageCount = 0;
	}

	/*
	 * Specifies the screen metrics
	 */
	public final void setBounds(int x, int y,
		int width, int height)
	{
		viewLeft = x;
		viewTop = y;
		viewRight = x + width;
		viewBottom = y + height;
	}

	/*
	 * Called when a key is pressed
	 */
	protected final void keyPressed(int keyCode)
	{
		handleKey(getGameAction(keyCode), keyCode);
	}

	/*
	 * Called when a key is pressed
	 */
	public final String handleKey(int gameAction, int keyCode)
	{
		// Turn shift on/off
		if (keyCode == GameCanvas.KEY_STAR)
		{
			// Key code 42 is the star key. It toggles shift and types nothing.
			shiftHeld =
				!shiftHeld;
			return null;
		}

		// A different key starts at its first glyph, and the character still pending from the
		// last key is committed before it
		if (lastKey != keyCode)
		{
			repeatCount = 0;
			if (pendingChar.length() > 0)
			{
				inputText = inputText + pendingChar;
				textWidth += MenuScreen.glyphWidths[pendingChar.charAt(0)];
				pendingChar = "";
			}
		}

		// Map the key to a character
		char inputChar =
			mapKeyToChar(keyCode, shiftHeld, inputMode, repeatCount);

		// Process and run the command if the game action
		// is FIRE and the key is not the 5 key
		if (gameAction == GameCanvas.FIRE &&
			keyCode != GameCanvas.KEY_NUM5)
		{
			// The 5 key is excluded from FIRE so it can still type. The input is cleared before
			// the command runs.
			String command =
				inputText.trim();

			// Reset the input state
			lastKey =
				repeatCount =
				textWidth = 0;
			inputText =
				pendingChar = "";

			if (consoleAllowed)
			{
				// Check if the user entered the correct code to
				// enable the console mode
				if (command.equals(consoleCode))
				{
					// Enable the console
					consoleDisabled =
						false;
					consoleEnabled = true;

					// Go back to the menu
					Duke3d.showMenu();
					output = output + "\nconsole enabled";
				}
				else
				{
					// Process the command
					String typed = command;
					// command becomes the command's output text, which handleKey returns. typed
					// keeps the input for the error line.
					if ((command = runCommand(command)) == null)
					{
						// Invalid command
						output += "\n'" + typed + "'" + " not recognized";
					}
					else
					{
						// Disable the console
						if (command.equals("console disabled"))
						{
							// The quit commands switch multi-tap off again. consoleEnabled stays
							// true, so output is still drawn.
							consoleDisabled = true;
						}
						output += '\n' + command;
					}
				}
			}

			// Clear the console window after too many commands
			messageCount++;
			// This counts even when commands are not allowed. The output clears on the 11th
			// command.
			if (messageCount > 10)
			{
				output = "";
				messageCount = 0;
			}
			return command;
		}

		// Update the input text if the console is active
		if (!consoleDisabled)
		{
			int inputLength = inputText.length();

			// The user pressed the backspace key
			if (inputChar == '\b')
			{
				// Remember that the last key pressed was the backspace key
				backspacePressed = true;

				// Remove the last character from the screen if the text is not empty
				if (inputLength > 0)
				{
					// Remove the last character
					inputText =
						inputText.substring(0, inputLength - 1);
					// A zero hold time makes the next paint commit at once, recomputing the width.
					cursorHoldUntil = 0;
					textDirty = true;
				}
				else
				{
					textWidth =
						repeatCount = 0;
				}
			}
			else
			{
				backspacePressed = false;

				// Keep the character pending until it is committed
				pendingChar = inputChar + "";
			}
		}
		else
		{
			// With the console disabled, every mapped character is appended immediately, including
			// '\b' and '\0' for unmapped keys.
			inputText = inputText + inputChar;
		}

		// The last text position needs to be reset
		// if the number of clicks exceeded
		// the number of glyphs assigned to the key
		if (!backspacePressed && !consoleDisabled)
		{
			// The count advances after mapping, so it selects the glyph for the next press of the
			// same key.
			repeatCount++;
			// Keys 7 and 9 carry four letters plus the digit, so their count runs 0 to 4.
			// Other keys run 0 to 3 before wrapping to 0.
			int maxRepeat = keyCode == '7' || keyCode == '9' ? 4 : 3;
			if (repeatCount > maxRepeat)
			{
				repeatCount = 0;
			}
		}

		// Remember the last key
		lastKey = keyCode;
		return null;
	}

	/*
	 * Commits the input text when a key is not pressed
	 * for half a second
	 */
	protected final void keyReleased(int keyCode)
	{
		if (!backspacePressed)
		{
			// Wait half a second before committing the text
			cursorHoldUntil = Game.startTime + 500;
			// Every release pushes the commit 500 ms later, so a pending character commits 500 ms
			// after the last release.
			textDirty = true;
		}
		else
		{
			repeatCount = 0;
		}
	}

	/*
	 * Renders the console screen
	 */
	public final void paint(Graphics graphics)
	{
		// Clear the screen
		graphics.setColor(0x000000);
		graphics.fillRect(viewLeft, viewTop, viewRight - viewLeft, viewBottom - viewTop);
		graphics.setColor(0xff0000);
		graphics.drawRect(viewLeft, viewTop, (viewRight - viewLeft) - 1, (viewBottom - viewTop) - 2);

		// The cursor blinks
		if (Game.startTime > cursorBlinkTime)
		{
			cursorVisible =
				!cursorVisible;
			// The cursor toggles every 500 ms.
			cursorBlinkTime = Game.startTime + 500;
		}

		// Commit the text
		if (textDirty && Game.startTime > cursorHoldUntil)
		{
			inputText = inputText + pendingChar;
			pendingChar = "";
			repeatCount = 0;
			int inputLength = 0;

			// Determine the size of the text
			if ((inputLength = inputText.length()) > 0)
			{
				textWidth = 0;
				for (int i = 0; i < inputLength; i++)
				{
					// The width is the sum of glyph widths, indexed by character code.
					textWidth += MenuScreen.glyphWidths[inputText.charAt(i)];
				}
			}
			else
			{
				textWidth = 0;
			}
			textDirty = false;
		}

		// The blinking console cursor
		if (cursorVisible)
		{
			// The cursor is 12 px tall and sits just after the committed text, inside a 5 px
			// margin.
			graphics.fillRect(viewLeft + 5 + textWidth, (viewBottom - 12) - 5, 2, 12);
		}

		// Render the console output
		if (consoleEnabled && output != "")
		{
			MenuScreen.drawWrappedText(graphics, output, viewLeft + 5, (viewBottom - 5) - 12,
				viewRight - viewLeft, true, 0, true);
		}

		// Render the committed text
		if (inputText != "")
		{
			MenuScreen.drawWrappedText(graphics, inputText, viewLeft + 5, viewBottom - 5,
				viewRight - viewLeft, true, 0, false);
		}

		// Render the pending character
		if (pendingChar != "")
		{
			// The pending character is drawn right after the committed width until it commits.
			MenuScreen.drawWrappedText(graphics, pendingChar, (viewLeft + 5) + textWidth,
				viewBottom - 5, viewRight - viewLeft, true, 0, true);
		}
	}

	/*
	 * Maps the key to a character; a key whose repeat count has no
	 * glyph falls through to the next key's glyphs
	 */
	private static char mapKeyToChar(int keyCode, boolean shiftHeld, int inputMode, int repeatCount)
	{
		// Capture the clear key
		if (keyCode == -8)
		{
			return '\b';
		}

		// Capture the space key
		if (keyCode == '#')
		{
			return ' ';
		}

		// Use numeric mode
		if (inputMode == 1)
		{
			// In numeric mode only digit keys return here. Other keys continue to the letter
			// tables.
			switch (keyCode)
			{
				case '0':
					return '0';

				case '1':
					return '1';

				case '2':
					return '2';

				case '3':
					return '3';

				case '4':
					return '4';

				case '5':
					return '5';

				case '6':
					return '6';

				case '7':
					return '7';

				case '8':
					return '8';

				case '9':
					return '9';
			}
		}

		// Use lowercase
		if (!shiftHeld || inputMode == 2)
		{
			// Lowercase wins whenever shift is off, whatever the input mode.
			switch (keyCode)
			{
				case '0':
					return '0';

				case '1':
					return '1';

				case '2':
					switch (repeatCount)
					{
						case 0:
							return 'a';
						case 1:
							return 'b';
						case 2:
							return 'c';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '2';
					}

				case '3':
					switch (repeatCount)
					{
						case 0:
							return 'd';
						case 1:
							return 'e';
						case 2:
							return 'f';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '3';
					}

				case '4':
					switch (repeatCount)
					{
						case 0:
							return 'g';
						case 1:
							return 'h';
						case 2:
							return 'i';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '4';
					}

				case '5':
					switch (repeatCount)
					{
						case 0:
							return 'j';
						case 1:
							return 'k';
						case 2:
							return 'l';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '5';
					}

				case '6':
					switch (repeatCount)
					{
						case 0:
							return 'm';
						case 1:
							return 'n';
						case 2:
							return 'o';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '6';
					}

				case '7':
					switch (repeatCount)
					{
						case 0:
							return 'p';
						case 1:
							return 'q';
						case 2:
							return 'r';
						case 3:
							return 's';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 4:
							return '7';
					}

				case '8':
					switch (repeatCount)
					{
						case 0:
							return 't';
						case 1:
							return 'u';
						case 2:
							return 'v';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '8';
					}

				case '9':
					switch (repeatCount)
					{
						case 0:
							return 'w';
						case 1:
							return 'x';
						case 2:
							return 'y';
						case 3:
							return 'z';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 4:
							return '9';
					}
			}
		}

		// Use uppercase
		if (shiftHeld || inputMode == 3)
		{
			switch (keyCode)
			{
				case '0':
					return '0';

				case '1':
					return '1';

				case '2':
					switch (repeatCount)
					{
						case 0:
							return 'A';
						case 1:
							return 'B';
						case 2:
							return 'C';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '2';
					}

				case '3':
					switch (repeatCount)
					{
						case 0:
							return 'D';
						case 1:
							return 'E';
						case 2:
							return 'F';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '3';
					}

				case '4':
					switch (repeatCount)
					{
						case 0:
							return 'G';
						case 1:
							return 'H';
						case 2:
							return 'I';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '4';
					}

				case '5':
					switch (repeatCount)
					{
						case 0:
							return 'J';
						case 1:
							return 'K';
						case 2:
							return 'L';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '5';
					}

				case '6':
					switch (repeatCount)
					{
						case 0:
							return 'M';
						case 1:
							return 'N';
						case 2:
							return 'O';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '6';
					}

				case '7':
					switch (repeatCount)
					{
						case 0:
							return 'P';
						case 1:
							return 'Q';
						case 2:
							return 'R';
						case 3:
							return 'S';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 4:
							return '7';
					}

				case '8':
					switch (repeatCount)
					{
						case 0:
							return 'T';
						case 1:
							return 'U';
						case 2:
							return 'V';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 3:
							return '8';
					}

				case '9':
					switch (repeatCount)
					{
						case 0:
							return 'W';
						case 1:
							return 'X';
						case 2:
							return 'Y';
						case 3:
							return 'Z';
						// Return the numeric equivalent if the repeat
						// count exceeds the button's text length
						case 4:
							return '9';
					}
			}
		}
		// Unmapped keys yield '\0'.
		return '\0';
	}

	/*
	 * Runs the specified command on the game console
	 */
	private static String runCommand(String command)
	{
		// Leave the console
		if (command.equals("q") ||
			command.equals("quit") ||
			command.equals("exit"))
		{
			Duke3d.showGame();
			// handleKey matches this exact text to switch multi-tap input off.
			return "console disabled";
		}

		if (command.equals("debug"))
		{
			// These two commands only return text and change no state.
			return "debug off";
		}

		if (command.equals("debugs"))
		{
			return "debug on";
		}

		if (command.equals("dog"))
		{
			Game.dogMode = !Game.dogMode;
			if (Game.dogMode)
			{
				return "dog mode on";
			}
			if (!Game.dogMode)
			{
				return "dog mode off";
			}
		}

		if (command.equals("111"))
		{
			LevelLoader.setLevel(16);
			Duke3d.screen.openMenu(3);
			Duke3d.showGame();
			return "all levels unlocked";
		}

		// Invalid command
		return null;
	}
}
