/*
 * Draws and runs a vertical text menu with a bitmap font, and offers static helpers that load and
 * scale images and build one shared background buffer. loadFont must fill the glyph tables and
 * font images before any text is measured or drawn, and loadImages supplies the selector and
 * scroll-arrow images. setItems, or loadTextResource on top of it, installs the items and works
 * out row height, whether the list scrolls and how many rows a page holds. handleKey moves the
 * index through clampIndex, which keeps index, lastIndex and firstVisible consistent, and sends
 * the fire key to GameScreen.handleMenuAction. paint reads those fields each frame to draw the
 * title, the visible rows, the blinking selectors and the scroll arrow, with Game.startTime as the
 * clock for the blink deadlines.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuScreen {

	public static Image startBanner = null;

	public static Image summaryBanner = null;

	private static Image selectorImage = null;

	private static Image scrollImage = null;

	/**
	 * Blink deadline and phase for the scroll arrow; because they are static, every MenuScreen
	 * instance shares one blink phase.
	 */
	private static long arrowBlinkTime = 0L;

	private static boolean arrowVisible = false;

	private MenuItem[] items = null;

	/**
	 * Current item, except in page mode (scrollable with every item disabled), where clampIndex
	 * treats it as the top row of a page.
	 */
	private int index = 0;

	/**
	 * First row drawn; clampIndex derives it from lastIndex.
	 */
	private int firstVisible = 0;

	private Image background = null;

	private int left;

	private int top;

	private int width;

	private int height;

	private int baseX;

	/**
	 * Y of the first row; paint lowers it to 38 when there is no title, and setItems sets it back
	 * to 54.
	 */
	private int topMargin;

	private int itemWidth;

	private int listHeight;

	private int cursorX = 0;

	private int cursorAlign = 1;

	/**
	 * Y at which paint draws the title.
	 */
	private int scrollOffset = 0;

	private boolean allDisabled = false;

	public GameScreen listener = null;

	public static Image overlayImage = null;

	public static Image buffer = null;

	private boolean autoScroll = false;

	private long nextAutoScrollTime = 0L;

	String title = null;

	int titleAlign = 1;

	private long cursorBlinkTime = 0L;

	/**
	 * Horizontal nudge added to both selector images, flipped between 1 and -1 on each blink.
	 */
	private int cursorOffset = 1;

	private boolean scrollable = false;

	private int rowHeight = 1;

	/**
	 * Rows in a page minus one, so a page in page mode spans index to index + visibleCount
	 * inclusive.
	 */
	private int visibleCount = 0;

	/**
	 * Row drawn highlighted and used to place the selectors; in page mode it is the bottom row of
	 * the page.
	 */
	private int lastIndex = 0;

	private boolean cursorToggle = false;

	/**
	 * Indexed by character code, so only codes 0 to 127 can be measured or drawn.
	 */
	public static byte[] glyphOffsetX = new byte[128];

	public static byte[] glyphRow = new byte[128];

	public static byte[] glyphWidths = new byte[128];

	private static Image fontImage = null;

	private static Image fontHighlightImage = null;

	// Loads an image and scales it to the given size by nearest-neighbour sampling.
	public static Image loadScaledImage(String path, int targetWidth, int targetHeight) {

		Image source;

		// Returns null if the resource cannot be read, and the source image itself when it already
		// has the target size.
		try {

			source = Image.createImage(path);

		} catch (IOException e) {

			return null;

		}

		int srcWidth = source.getWidth();

		int srcHeight = source.getHeight();

		if (srcWidth == targetWidth && srcHeight == targetHeight) {

			return source;

		} else {

			int scanLength = source.getWidth();

			int[] srcPixels = new int[srcWidth * srcHeight];

			source.getRGB(srcPixels, 0, scanLength, 0, 0, srcWidth, srcHeight);

			int[] dstPixels = new int[targetWidth * targetHeight];

			for (int y = 0; y < targetHeight; ++y) {

				int dstRow = y * targetWidth;

				// Nearest-neighbour mapping: each target row and column takes the source index
				// scaled by integer division, so scaling 88 columns to 176 maps x = 5 to 5 * 88 /
				// 176 = 2.
				int srcRow = y * srcHeight / targetHeight * scanLength;

				for (int x = 0; x < targetWidth; ++x) {

					dstPixels[dstRow + x] = srcPixels[srcRow + x * srcWidth / targetWidth];
				}
			}

			// The final true keeps the alpha channel of the copied pixels.
			return Image.createRGBImage(dstPixels, targetWidth, targetHeight, true);
		}
	}

	// Builds a red/transparent checkerboard pattern, alternating per row.
	public static Image createCheckerImage(int imageWidth, int imageHeight) {

		int[] pixels = new int[imageWidth * imageHeight];

		int firstColor = 0;

		int secondColor = 0;

		boolean oddRow = false;

		for (int y = 0; y < imageHeight; ++y) {

			// The assignment flips oddRow before it is tested, so row 0 starts with red and row 1
			// with transparent.
			if (oddRow = !oddRow) {

				// -65536 is 0xFFFF0000, fully opaque red in ARGB; 0 is fully transparent.
				firstColor = -65536;

				secondColor = 0;

			} else {

				firstColor = 0;

				secondColor = -65536;
			}

			// Steps two pixels at a time; with an odd width the last column is never written and
			// stays 0, which is transparent.
			for (int x = 0; x < imageWidth - 1; x += 2) {

				pixels[y * imageWidth + x] = firstColor;

				pixels[y * imageWidth + (x + 1)] = secondColor;
			}
		}

		return Image.createRGBImage(pixels, imageWidth, imageHeight, true);
	}

	// Composes the frame image with a tiled middle part into the shared buffer.
	public static void buildBackgroundBuffer(String framePath, String tilePath, int bufferWidth, int bufferHeight) {

		Image frame;

		Image tile;

		// If either image fails to load, returns at once, so any earlier buffer is left as it was.
		try {

			frame = Image.createImage(framePath);

			tile = Image.createImage(tilePath);

		} catch (IOException e) {

			return;
		}

		try {

			// A failed allocation is printed and leaves buffer at its previous value.
			buffer = Image.createImage(bufferWidth, bufferHeight);

		} catch (Exception e) {

			e.printStackTrace();

			return;

		}

		Graphics g = buffer.getGraphics();

		int tileWidth = tile.getWidth();

		g.drawImage(frame, 0, 0, 0);

		// Tiles start at x = 68 and run to the right edge, painting over the frame drawn at the
		// left from that column onward.
		for (int x = 68; x < bufferWidth; x += tileWidth) {

			g.drawImage(tile, x, 0, 0);
		}

		// Clipping to the rightmost 60 pixels and right-aligning the frame copies only the frame's
		// right 60 columns onto the buffer's right edge.
		g.setClip(bufferWidth - 60, 0, 60, bufferHeight);

		g.drawImage(frame, bufferWidth - frame.getWidth(), 0, 0);

		System.gc();

		System.gc();
	}

	/**
	 * Needs buildBackgroundBuffer to have succeeded; the buffer is drawn with its top-left corner
	 * at x, y.
	 */
	public static void drawBuffer(Graphics g, int x, int y) {

		g.drawImage(buffer, x, y, 0);

	}

	public static void loadImages() {

		// Any exception is swallowed, so images loaded before a failure stay set and the rest stay
		// null; both banners are scaled to GameScreen's full screen size.
		try {

			selectorImage = Image.createImage("/menu/menu_selector.png");

			scrollImage = Image.createImage("/menu/gui_scroll.png");

			startBanner =

				loadScaledImage("/interface/s_duke_start.png", GameScreen.screenWidth, GameScreen.screenHeight);

			summaryBanner = loadScaledImage("/menu/duke_summary.png", GameScreen.screenWidth, GameScreen.screenHeight);

		} catch (Exception e) {

		}
	}

	/**
	 * The list area is the height below the fixed 54-pixel top margin; with the default alignment
	 * 1 the text x is the middle of the width, so width 176 gives cursorX 88, measured from 0
	 * rather than from left.
	 */
	MenuScreen(int left, int top, int width, int height, GameScreen listener) {

		this.left = left;

		this.top = top;

		this.width = width;

		this.height = height;

		this.baseX = 0;

		this.topMargin = 54;

		this.itemWidth = width;

		this.listHeight = height - this.topMargin;

		this.cursorX = this.baseX;

		this.listener = listener;

		this.setCursorAlign(this.cursorAlign);
	}

	final void setItems(MenuItem[] newItems) {

		this.autoScroll = false;

		this.items = newItems;

		// Rows are 12 pixels, or 13 once any item is enabled; the loop stops at the first enabled
		// item, so allDisabled stays true only when none is enabled.
		this.rowHeight = 12;

		this.index = 0;

		this.lastIndex = this.index;

		this.firstVisible = this.index;

		this.allDisabled = true;

		for (int i = 0; i < this.items.length; ++i) {

			if (this.items[i].isEnabled()) {

				this.allDisabled = false;

				++this.rowHeight;

				break;
			}
		}

		// For example, 20 rows of 12 pixels need 240 against a list height of 154, so that list
		// scrolls.
		if (this.items.length * this.rowHeight > this.listHeight) {

			this.scrollable = true;

		} else {

			this.scrollable = false;
		}

		// With list height 154 and rows of 13 this gives 154 / 13 - 1 = 10.
		this.visibleCount = this.listHeight / this.rowHeight - 1;

		// Restores the margin that paint lowers when there is no title; the title is then drawn at
		// 54 - 12 - 10 = 32.
		this.topMargin = 54;

		this.scrollOffset = (this.topMargin - 12) - 10;
	}

	final void setItemsAt(MenuItem[] newItems, int selected) {

		this.setItems(newItems);

		// An out-of-range selection is ignored and the first item stays selected; an accepted one
		// also becomes the first drawn row, without going through clampIndex.
		if (selected >= 0 && selected < newItems.length) {

			this.index = selected;

			this.lastIndex = selected;

			this.firstVisible = selected;
		}
	}

	public final int getIndex() {

		return this.index;
	}

	/**
	 * Alignment codes match drawTextLine: 0 left, 1 centre, 2 right, with cursorX set to the
	 * matching edge or middle of the item width; any other value leaves both fields unchanged.
	 */
	private void setCursorAlign(int align) {

		switch (align) {

			case 0:

				this.cursorAlign = align;

				this.cursorX = this.baseX;

				return;

			case 1:

				this.cursorAlign = align;

				this.cursorX = this.baseX + this.itemWidth / 2;

				return;

			case 2:

				this.cursorAlign = align;

				this.cursorX = this.baseX + this.itemWidth;

				return;
		}
	}

	final void setBackground(Image image) {

		this.background = image;
	}

	final void setItemText(String text, int itemIndex) {

		// Indexes at or past the end are ignored.
		if (itemIndex < this.items.length) {

			this.items[itemIndex].setText(text);
		}
	}

	/**
	 * In page mode, stepping past the end returns to the first page and stepping above 0 jumps to
	 * the last full page; otherwise index wraps from one end to the other and lastIndex follows
	 * it.
	 */
	private void clampIndex() {

		this.firstVisible = 0;

		if (this.scrollable && this.allDisabled) {

			// With 20 items and visibleCount 11, index 9 gives 9 + 11 = 20 > 19, so the page wraps
			// back to rows 0 to 11.
			if (this.index + this.visibleCount > this.items.length - 1) {

				this.index = 0;

				this.lastIndex = this.visibleCount;

			} else if (this.index < 0) {

				// With the same numbers, index -1 lands on the page of rows 8 to 19.
				this.lastIndex = this.items.length - 1;

				this.index = this.lastIndex - this.visibleCount;

			} else {

				this.lastIndex = this.index + this.visibleCount;
			}

		} else {

			if (this.index < 0) {

				this.index = this.items.length - 1;
			}

			if (this.index > this.items.length - 1) {

				this.index = 0;
			}

			this.lastIndex = this.index;
		}

		// Scrolls so lastIndex becomes the bottom row once it no longer fits: with rows of 12 and
		// list height 154, lastIndex 12 needs 13 * 12 = 156 > 154, so firstVisible becomes 12 - 11
		// = 1.
		if ((this.lastIndex + 1) * this.rowHeight > this.listHeight) {

			this.firstVisible = this.lastIndex - this.visibleCount;
		}
	}

	final void paint(Graphics g) {

		// When auto-scrolling, advances one step at most every 500 ms.
		if (this.autoScroll && Game.startTime > this.nextAutoScrollTime) {

			this.nextAutoScrollTime = Game.startTime + 500L;

			++this.index;

			this.clampIndex();
		}

		// Whether the first item is enabled decides, for the whole list, whether the highlighted
		// row and the selectors are shown.
		boolean enabled = this.items[0].isEnabled();

		// The clip confines the background to the menu rectangle; each drawTextLine call resets
		// the clip to the full screen, so the selectors below are not confined to it.
		g.setClip(this.left, this.top, this.width, this.height);

		if (this.background != null) {

			g.drawImage(this.background, this.left + this.width / 2, this.top + this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}

		if (this.title != null) {

			drawWrappedText(g, this.title, this.cursorX, this.scrollOffset, this.itemWidth, false, this.titleAlign,
							false);

		} else {

			// Without a title the rows move up to 38, and this lasts until setItems restores 54.
			this.topMargin = 38;
		}

		int textWidth = 0;

		int rowY;

		// A row is drawn while its offset below topMargin is under listHeight - rowHeight; with
		// 154 and 13 that admits offsets 0 to 130, which is 11 rows.
		for (int row = this.firstVisible;

			 row < this.items.length

			 && (rowY = (row - this.firstVisible) * this.rowHeight + this.topMargin)

			 < this.listHeight + this.topMargin - this.rowHeight;

			 ++row) {

			// Items flagged selected blink with cursorToggle, and the lastIndex row is highlighted
			// when items are enabled; textWidth keeps the width of the last such row for placing
			// the selectors.
			if (this.items[row].selected) {

				textWidth = drawTextLine(g, this.items[row].getText(), this.cursorX, rowY, this.cursorToggle,

									this.cursorAlign, false);

			} else if (row == this.lastIndex && enabled) {

				textWidth = drawTextLine(g, this.items[row].getText(), this.cursorX, rowY, true,

										this.cursorAlign, false);

			} else {

				drawTextLine(g, this.items[row].getText(), this.cursorX, rowY, false, this.cursorAlign, false);
			}
		}

		if (selectorImage != null && enabled) {

			// Selectors sit either side of the centred text, the second mirrored about the screen
			// width.
			int selectorX = GameScreen.centerX - textWidth / 2 - selectorImage.getWidth();

			// Centres the selector vertically on the lastIndex row, then raises it one more pixel.
			int selectorY =

				(this.lastIndex - this.firstVisible) * this.rowHeight +

				this.topMargin - (selectorImage.getHeight() / 2 - this.rowHeight / 2) - 1;

			g.drawImage(selectorImage, selectorX + this.cursorOffset, selectorY, Graphics.TOP | Graphics.HCENTER);

			g.drawImage(selectorImage, GameScreen.screenWidth - selectorX + this.cursorOffset, selectorY,
				Graphics.TOP | Graphics.HCENTER);

			// Every 350 ms cursorOffset flips, so both selectors jump together by two pixels, and
			// selected items toggle their highlight.
			if (Game.startTime > this.cursorBlinkTime) {

				this.cursorOffset = -this.cursorOffset;

				this.cursorBlinkTime = Game.startTime + 350L;

				this.cursorToggle = !this.cursorToggle;
			}
		}

		if (this.scrollable & !this.autoScroll) {

			// The arrow box is 18 by 33 pixels, placed 2 in from the right and 6 up from the
			// bottom of width and height, measured from 0 rather than from left and top.
			int arrowX = this.width - 18 - 2;

			int arrowY = this.height - 33 - 6;

			g.setClip(arrowX, arrowY, 18, 33);

			g.drawImage(scrollImage, arrowX, arrowY, 0);

			if (Game.startTime > arrowBlinkTime) {

				arrowBlinkTime = Game.startTime + 500L;

				arrowVisible = !arrowVisible;
			}

			if (arrowVisible) {

				// In alternate 500 ms phases, part of the strip's second 18-pixel column shows
				// through the clip: its top 8 rows when lastIndex is on the final item, otherwise
				// its bottom 12 rows.
				if (this.lastIndex >= this.items.length - 1) {

					g.setClip(arrowX, arrowY, 18, 8);

					g.drawImage(scrollImage, arrowX - 18, arrowY, 0);

				} else {

					g.setClip(arrowX, arrowY + 21, 18, 12);

					g.drawImage(scrollImage, arrowX - 18, arrowY, 0);
				}
			}
		}
	}

	/**
	 * Any key cancels auto-scroll; up or 2 steps back and down or 8 steps forward, both wrapped by
	 * clampIndex, while fire or 5 hands items[index] to the listener, which in page mode is the
	 * top row of the page.
	 */
	final void handleKey(int gameAction, int keyCode) {

		this.autoScroll = false;

		if (gameAction != Canvas.UP && keyCode != Canvas.KEY_NUM2) {

			if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {

				++this.index;

				this.clampIndex();

			} else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {

				if (this.listener != null) {

					this.listener.handleMenuAction(this.items[this.index]);
				}
			}

		} else {

			--this.index;

			this.clampIndex();
		}
	}

	// Reads a text resource; the first line becomes the title, the rest become menu items.
	public final void loadTextResource(String path, String[] prefixItems, int action, boolean enabled) {

		// Bytes are read one at a time and cast straight to char, so each byte is one character;
		// the table holds at most 100 lines.
		String[] lines = new String[100];

		byte[] readBuffer = new byte[1];

		int lineIndex = 0;

		int lineLength = 0;

		lines[0] = "";

		try {

			InputStream in = this.getClass().getResourceAsStream(path);

			while (in.read(readBuffer) != -1) {

				char ch;

				// '\r' is dropped, '\n' starts a new line and a zero byte ends reading.
				if ((ch = (char)readBuffer[0]) == '\r' || ch == '\n' || ch == 0) {

					if (ch == '\n') {

						lines[++lineIndex] = "";

						lineLength = 0;

						continue;
					}

					if (ch == 0) {

						break;
					}

				} else {

					++lineLength;

					// A space that arrives after more than (screenWidth - 30) / 9 characters
					// starts a new line, so a long line becomes several items; on a 176-pixel
					// screen a space as the 17th character breaks (153 > 146), and it begins the
					// new line before being trimmed later.
					if (ch == 32 &&

						lineLength * 9 > GameScreen.screenWidth - 30) {

						lines[++lineIndex] = "";

						lineLength = 0;
					}

					lines[lineIndex] = new StringBuffer().append(lines[lineIndex]).append(ch).toString();
				}
			}

			in.close();

		} catch (Exception e) {

			e.printStackTrace();
		}

		int itemCount = lineIndex - 1;

		String[] texts = new String[itemCount];

		if (prefixItems == null) {

			System.arraycopy(lines, 1, texts, 0, itemCount);

		} else {

			// Prefix items come first, then the file lines; every item gets the same action and
			// enabled flag.
			texts = new String[itemCount + prefixItems.length];

			System.arraycopy(prefixItems, 0, texts, 0, prefixItems.length);

			System.arraycopy(lines, 1, texts, prefixItems.length, itemCount);
		}

		MenuItem[] newItems = new MenuItem[texts.length];

		for (int i = 0; i < texts.length; ++i) {

			newItems[i] = new MenuItem(texts[i].trim(), action, enabled);
		}

		// setItems runs last, so row height and scrolling are worked out for the combined list.
		this.title = lines[0].trim();

		this.setItems(newItems);
	}

	/**
	 * Draws the line centred on x, without clamping it to the screen.
	 */
	public static void drawText(Graphics g, String text, int x, int y, boolean highlighted) {

		drawTextLine(g, text, x, y, highlighted, 1, false);
	}

	// Draws one line with the bitmap font; returns the line width in pixels.
	public static int drawTextLine(Graphics g, String text, int x, int

				y, boolean highlighted, int align, boolean clampToScreen) {

		// A line whose top lies above the screen or below its bottom is skipped and reports width
		// 0.
		if (y < 0 || y > GameScreen.screenHeight) {

			return 0;
		}

		int length = text.length();

		int[] chars = new int[length];

		int drawX = x;

		int i = 0;

		int totalWidth = 0;

		for (i = 0; i < length; ++i) {

			chars[i] = text.charAt(i);

			// The width is the sum of glyph advances plus 1; two glyphs of widths 8 and 6 give 15,
			// so centring at x = 88 starts drawing at 88 - 7 = 81.
			totalWidth += glyphWidths[chars[i]];
		}

		++totalWidth;

		if (align == 1) {

			drawX -= totalWidth / 2;

		} else if (align == 2) {

			drawX -= totalWidth;
		}

		// Clamping keeps the whole line on screen, testing the left edge first.
		if (clampToScreen) {

			if (drawX < 0) {

				drawX = 0;

			} else if (drawX + totalWidth > GameScreen.screenWidth) {

				drawX = GameScreen.screenWidth - totalWidth;
			}
		}

		i = 0;

		// The clip is one 12-pixel row high, so only one band of the font strip shows; y -
		// glyphRow * 12 lines that band up with y, and glyphOffsetX shifts it left.
		g.setClip(drawX, y, totalWidth, 12);

		for (; i < length; ++i) {

			int glyph = chars[i];

			int glyphWidth =

				glyphWidths[glyph];

			// Glyphs well off either side are not drawn but still advance drawX.
			if (drawX >= -glyphWidth && drawX <= GameScreen.screenWidth + glyphWidth) {

				if (highlighted) {

					g.drawImage(fontHighlightImage,

						drawX - glyphOffsetX[glyph], y - glyphRow[glyph] * 12, 0);

				} else {

					g.drawImage(fontImage,

						drawX - glyphOffsetX[glyph], y - glyphRow[glyph] * 12, 0);
				}
			}

			drawX += glyphWidth;

			// After a space the clip's left edge moves past it, so later glyphs cannot paint back
			// over the text before the space.
			if (glyph == 32) {

				g.setClip(drawX, y, totalWidth, 12);
			}
		}

		// Leaves the clip at the full screen, whatever it was before the call.
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

		return totalWidth;
	}

	public static void drawWrappedText(Graphics g, String text,

						int x, int y, int maxWidth, boolean above, int align, boolean highlighted) {

		// Null text, zero width or null Graphics draws nothing.
		if (text == null) {

			return;

		}

		if (maxWidth == 0) {

			return;

		}

		if (g == null) {

			return;
		}

		String[] lines = wrapText(text, maxWidth, 32);

		int lineCount = lines.length;

		int lineY = y;

		// With above set, the block ends one pixel above y: 3 lines at y = 100 start at 100 - 36 -
		// 1 = 63.
		if (above) {

			lineY = y - lineCount * 12 - 1;
		}

		for (int i = 0; i < lineCount; ++i) {

			// Each line is clamped to the screen.
			drawTextLine(g, lines[i], x, lineY, highlighted, align, true);

			lineY += 12;
		}
	}

	public static String[] wrapText(String text, int width, int maxLines) {

		// The appended space makes the final word pass through the space branch and get flushed.
		String padded = new StringBuffer().append(text).append(" ").toString();

		int length = padded.length();

		int lastPos = length - 1;

		int line = 0;

		int lineWidth = 0;

		int wordWidth = 0;

		String[] lines = new String[maxLines];

		lines[0] = "";

		String word = "";

		for (int pos = 0; pos < length; ++pos) {

			char ch = padded.charAt(pos);

			if (ch != '\n' && ch != '\r') {

				byte charWidth = glyphWidths[ch];

				wordWidth += charWidth;

				word = new StringBuffer().append(word).append(ch).toString();

				if (ch == ' ') {

					if (wordWidth - charWidth + lineWidth < width) {

						lines[line]

						= new StringBuffer().append(lines[line]).append(word).toString();

						lineWidth += wordWidth;

						wordWidth = 0;

						word = "";

					} else {

						// The word that did not fit starts the next line, and its width counts there.
						lines[line] = lines[line].trim();

						lines[++line] = word;

						lineWidth = wordWidth;

						wordWidth = 0;

						word = "";
					}
				}

			} else {

				// A line break flushes the pending word onto the current line if it fits,
				// otherwise onto its own line, and then always opens a fresh empty line.
				if (wordWidth + lineWidth < width) {

					lines[line]

					= new StringBuffer().append(lines[line]).append(word).toString();

				} else if (word != "") {

					lines[++line] = word;
				}

				lines[++line] = "";

				word = "";

				lineWidth = 0;

				wordWidth = 0;

				// '\r' + '\n' == 23: skip the second character of a CR/LF pair
				if (pos < lastPos && padded.charAt(pos + 1) + ch == 23) {

					++pos;
				}
			}
		}

		// A single line returns the original text unchanged; otherwise only the lines filled so
		// far are copied.
		if (line == 0) {

			String[] single = new String[1];

			single[0] = text;

			return single;

		} else {

			return copyLines(lines, line + 1);
		}
	}

	private static String[] copyLines(String[] source, int lines) {

		// Returns a one-element array holding an empty string for a null source or a count below
		// 1; otherwise copies at most source.length entries, leaving any extra slots null.
		if (source == null || lines < 1) {

			return new String[] {""};
		}

		String[] result = new String[lines];

		if (lines < source.length) {

			System.arraycopy(source, 0, result, 0, lines);

		} else {

			System.arraycopy(source, 0, result, 0, source.length);
		}

		return result;
	}

	public static boolean loadFont(String fontPath, String highlightPath) {

		// Returns false if either image fails to load, leaving the glyph tables as they were; on
		// success fills them with a space advance of 3.
		try {

			fontImage = Image.createImage(fontPath);

			fontHighlightImage = Image.createImage(highlightPath);

		} catch (IOException e) {

			return false;
		}

		initGlyphTables((byte)3);

		return true;
	}

	// Per ASCII code: row in the font strip, advance width and horizontal offset.
	private static void initGlyphTables(byte spaceWidth) {

		// Codes with width 0 and offset 0 add nothing to a line's width and do not move drawX,
		// though drawTextLine still draws their strip band at the current position.
		glyphRow[0] = 82;

		glyphWidths[0] = 0;

		glyphOffsetX[0] = 0;

		glyphRow[1] = 82;

		glyphWidths[1] = 0;

		glyphOffsetX[1] = 0;

		glyphRow[2] = 82;

		glyphWidths[2] = 0;

		glyphOffsetX[2] = 0;

		glyphRow[3] = 82;

		glyphWidths[3] = 0;

		glyphOffsetX[3] = 0;

		glyphRow[4] = 82;

		glyphWidths[4] = 0;

		glyphOffsetX[4] = 0;

		glyphRow[5] = 82;

		glyphWidths[5] = 0;

		glyphOffsetX[5] = 0;

		glyphRow[6] = 82;

		glyphWidths[6] = 0;

		glyphOffsetX[6] = 0;

		glyphRow[7] = 82;

		glyphWidths[7] = 0;

		glyphOffsetX[7] = 0;

		glyphRow[8] = 82;

		glyphWidths[8] = 0;

		glyphOffsetX[8] = 0;

		glyphRow[9] = 82;

		glyphWidths[9] = 0;

		glyphOffsetX[9] = 0;

		glyphRow[10] = 82;

		glyphWidths[10] = 0;

		glyphOffsetX[10] = 0;

		glyphRow[11] = 82;

		glyphWidths[11] = 0;

		glyphOffsetX[11] = 0;

		glyphRow[12] = 82;

		glyphWidths[12] = 0;

		glyphOffsetX[12] = 0;

		glyphRow[13] = 82;

		glyphWidths[13] = 0;

		glyphOffsetX[13] = 0;

		glyphRow[14] = 82;

		glyphWidths[14] = 0;

		glyphOffsetX[14] = 0;

		glyphRow[15] = 82;

		glyphWidths[15] = 0;

		glyphOffsetX[15] = 0;

		glyphRow[16] = 82;

		glyphWidths[16] = 0;

		glyphOffsetX[16] = 0;

		glyphRow[17] = 82;

		glyphWidths[17] = 0;

		glyphOffsetX[17] = 0;

		glyphRow[18] = 82;

		glyphWidths[18] = 0;

		glyphOffsetX[18] = 0;

		glyphRow[19] = 82;

		glyphWidths[19] = 0;

		glyphOffsetX[19] = 0;

		glyphRow[20] = 82;

		glyphWidths[20] = 0;

		glyphOffsetX[20] = 0;

		glyphRow[21] = 82;

		glyphWidths[21] = 0;

		glyphOffsetX[21] = 0;

		glyphRow[22] = 82;

		glyphWidths[22] = 0;

		glyphOffsetX[22] = 0;

		glyphRow[23] = 82;

		glyphWidths[23] = 0;

		glyphOffsetX[23] = 0;

		glyphRow[24] = 82;

		glyphWidths[24] = 0;

		glyphOffsetX[24] = 0;

		glyphRow[25] = 82;

		glyphWidths[25] = 0;

		glyphOffsetX[25] = 0;

		glyphRow[26] = 82;

		glyphWidths[26] = 0;

		glyphOffsetX[26] = 0;

		glyphRow[27] = 82;

		glyphWidths[27] = 0;

		glyphOffsetX[27] = 0;

		glyphRow[28] = 82;

		glyphWidths[28] = 0;

		glyphOffsetX[28] = 0;

		glyphRow[29] = 82;

		glyphWidths[29] = 0;

		glyphOffsetX[29] = 0;

		glyphRow[30] = 82;

		glyphWidths[30] = 0;

		glyphOffsetX[30] = 0;

		glyphRow[31] = 82;

		glyphWidths[31] = 0;

		glyphOffsetX[31] = 0;

		glyphRow[32] = 82;

		// Only the space takes its advance from the parameter.
		glyphWidths[32] = spaceWidth;

		glyphOffsetX[32] = 0;

		glyphRow[33] = 62;

		glyphWidths[33] = 3;

		glyphOffsetX[33] = 4;

		glyphRow[34] = 81;

		glyphWidths[34] = 5;

		glyphOffsetX[34] = 3;

		glyphRow[35] = 63;

		glyphWidths[35] = 7;

		glyphOffsetX[35] = 1;

		glyphRow[36] = 64;

		glyphWidths[36] = 7;

		glyphOffsetX[36] = 2;

		glyphRow[37] = 65;

		glyphWidths[37] = 11;

		glyphOffsetX[37] = 0;

		glyphRow[38] = 67;

		glyphWidths[38] = 8;

		glyphOffsetX[38] = 2;

		glyphRow[39] = 73;

		glyphWidths[39] = 4;

		glyphOffsetX[39] = 3;

		glyphRow[40] = 68;

		glyphWidths[40] = 5;

		glyphOffsetX[40] = 3;

		glyphRow[41] = 69;

		glyphWidths[41] = 5;

		glyphOffsetX[41] = 2;

		glyphRow[42] = 66;

		glyphWidths[42] = 7;

		glyphOffsetX[42] = 2;

		glyphRow[43] = 71;

		glyphWidths[43] = 7;

		glyphOffsetX[43] = 1;

		glyphRow[44] = 74;

		glyphWidths[44] = 4;

		glyphOffsetX[44] = 2;

		glyphRow[45] = 70;

		glyphWidths[45] = 5;

		glyphOffsetX[45] = 3;

		glyphRow[46] = 75;

		glyphWidths[46] = 3;

		glyphOffsetX[46] = 3;

		glyphRow[47] = 78;

		glyphWidths[47] = 6;

		glyphOffsetX[47] = 2;

		// Codes 48 to 57 use consecutive strip rows 52 to 61.
		glyphRow[48] = 52;

		glyphWidths[48] = 7;

		glyphOffsetX[48] = 2;

		glyphRow[49] = 53;

		glyphWidths[49] = 5;

		glyphOffsetX[49] = 3;

		glyphRow[50] = 54;

		glyphWidths[50] = 7;

		glyphOffsetX[50] = 2;

		glyphRow[51] = 55;

		glyphWidths[51] = 7;

		glyphOffsetX[51] = 2;

		glyphRow[52] = 56;

		glyphWidths[52] = 7;

		glyphOffsetX[52] = 2;

		glyphRow[53] = 57;

		glyphWidths[53] = 7;

		glyphOffsetX[53] = 2;

		glyphRow[54] = 58;

		glyphWidths[54] = 7;

		glyphOffsetX[54] = 2;

		glyphRow[55] = 59;

		glyphWidths[55] = 7;

		glyphOffsetX[55] = 2;

		glyphRow[56] = 60;

		glyphWidths[56] = 7;

		glyphOffsetX[56] = 2;

		glyphRow[57] = 61;

		glyphWidths[57] = 7;

		glyphOffsetX[57] = 2;

		glyphRow[58] = 76;

		glyphWidths[58] = 3;

		glyphOffsetX[58] = 3;

		glyphRow[59] = 77;

		glyphWidths[59] = 4;

		glyphOffsetX[59] = 2;

		glyphRow[60] = 82;

		glyphWidths[60] = 0;

		glyphOffsetX[60] = 0;

		glyphRow[61] = 72;

		glyphWidths[61] = 7;

		glyphOffsetX[61] = 1;

		glyphRow[62] = 82;

		glyphWidths[62] = 0;

		glyphOffsetX[62] = 0;

		glyphRow[63] = 79;

		glyphWidths[63] = 6;

		glyphOffsetX[63] = 3;

		glyphRow[64] = 80;

		glyphWidths[64] = 10;

		glyphOffsetX[64] = 1;

		// Codes 65 to 90 use consecutive strip rows 0 to 25.
		glyphRow[65] = 0;

		glyphWidths[65] = 8;

		glyphOffsetX[65] = 2;

		glyphRow[66] = 1;

		glyphWidths[66] = 7;

		glyphOffsetX[66] = 2;

		glyphRow[67] = 2;

		glyphWidths[67] = 8;

		glyphOffsetX[67] = 2;

		glyphRow[68] = 3;

		glyphWidths[68] = 8;

		glyphOffsetX[68] = 2;

		glyphRow[69] = 4;

		glyphWidths[69] = 7;

		glyphOffsetX[69] = 2;

		glyphRow[70] = 5;

		glyphWidths[70] = 7;

		glyphOffsetX[70] = 2;

		glyphRow[71] = 6;

		glyphWidths[71] = 8;

		glyphOffsetX[71] = 2;

		glyphRow[72] = 7;

		glyphWidths[72] = 8;

		glyphOffsetX[72] = 2;

		glyphRow[73] = 8;

		glyphWidths[73] = 5;

		glyphOffsetX[73] = 3;

		glyphRow[74] = 9;

		glyphWidths[74] = 6;

		glyphOffsetX[74] = 2;

		glyphRow[75] = 10;

		glyphWidths[75] = 7;

		glyphOffsetX[75] = 2;

		glyphRow[76] = 11;

		glyphWidths[76] = 7;

		glyphOffsetX[76] = 2;

		glyphRow[77] = 12;

		glyphWidths[77] = 9;

		glyphOffsetX[77] = 1;

		glyphRow[78] = 13;

		glyphWidths[78] = 8;

		glyphOffsetX[78] = 2;

		glyphRow[79] = 14;

		glyphWidths[79] = 9;

		glyphOffsetX[79] = 2;

		glyphRow[80] = 15;

		glyphWidths[80] = 7;

		glyphOffsetX[80] = 2;

		glyphRow[81] = 16;

		glyphWidths[81] = 9;

		glyphOffsetX[81] = 2;

		glyphRow[82] = 17;

		glyphWidths[82] = 7;

		glyphOffsetX[82] = 2;

		glyphRow[83] = 18;

		glyphWidths[83] = 7;

		glyphOffsetX[83] = 2;

		glyphRow[84] = 19;

		glyphWidths[84] = 9;

		glyphOffsetX[84] = 1;

		glyphRow[85] = 20;

		glyphWidths[85] = 8;

		glyphOffsetX[85] = 2;

		glyphRow[86] = 21;

		glyphWidths[86] = 8;

		glyphOffsetX[86] = 2;

		glyphRow[87] = 22;

		glyphWidths[87] = 9;

		glyphOffsetX[87] = 1;

		glyphRow[88] = 23;

		glyphWidths[88] = 7;

		glyphOffsetX[88] = 2;

		glyphRow[89] = 24;

		glyphWidths[89] = 7;

		glyphOffsetX[89] = 2;

		glyphRow[90] = 25;

		glyphWidths[90] = 7;

		glyphOffsetX[90] = 2;

		glyphRow[91] = 82;

		glyphWidths[91] = 0;

		glyphOffsetX[91] = 0;

		glyphRow[92] = 82;

		glyphWidths[92] = 0;

		glyphOffsetX[92] = 0;

		glyphRow[93] = 82;

		glyphWidths[93] = 0;

		glyphOffsetX[93] = 0;

		glyphRow[94] = 82;

		glyphWidths[94] = 0;

		glyphOffsetX[94] = 0;

		glyphRow[95] = 82;

		glyphWidths[95] = 0;

		glyphOffsetX[95] = 0;

		glyphRow[96] = 82;

		glyphWidths[96] = 0;

		glyphOffsetX[96] = 0;

		// Codes 97 to 122 use consecutive strip rows 26 to 51.
		glyphRow[97] = 26;

		glyphWidths[97] = 6;

		glyphOffsetX[97] = 2;

		glyphRow[98] = 27;

		glyphWidths[98] = 6;

		glyphOffsetX[98] = 2;

		glyphRow[99] = 28;

		glyphWidths[99] = 6;

		glyphOffsetX[99] = 3;

		glyphRow[100] = 29;

		glyphWidths[100] = 6;

		glyphOffsetX[100] = 2;

		glyphRow[101] = 30;

		glyphWidths[101] = 6;

		glyphOffsetX[101] = 2;

		glyphRow[102] = 31;

		glyphWidths[102] = 6;

		glyphOffsetX[102] = 2;

		glyphRow[103] = 32;

		glyphWidths[103] = 6;

		glyphOffsetX[103] = 2;

		glyphRow[104] = 33;

		glyphWidths[104] = 6;

		glyphOffsetX[104] = 2;

		glyphRow[105] = 34;

		glyphWidths[105] = 3;

		glyphOffsetX[105] = 4;

		glyphRow[106] = 35;

		glyphWidths[106] = 5;

		glyphOffsetX[106] = 1;

		glyphRow[107] = 36;

		glyphWidths[107] = 6;

		glyphOffsetX[107] = 2;

		glyphRow[108] = 37;

		glyphWidths[108] = 3;

		glyphOffsetX[108] = 4;

		glyphRow[109] = 38;

		glyphWidths[109] = 9;

		glyphOffsetX[109] = 1;

		glyphRow[110] = 39;

		glyphWidths[110] = 6;

		glyphOffsetX[110] = 2;

		glyphRow[111] = 40;

		glyphWidths[111] = 6;

		glyphOffsetX[111] = 2;

		glyphRow[112] = 41;

		glyphWidths[112] = 6;

		glyphOffsetX[112] = 2;

		glyphRow[113] = 42;

		glyphWidths[113] = 6;

		glyphOffsetX[113] = 2;

		glyphRow[114] = 43;

		glyphWidths[114] = 5;

		glyphOffsetX[114] = 3;

		glyphRow[115] = 44;

		glyphWidths[115] = 6;

		glyphOffsetX[115] = 3;

		glyphRow[116] = 45;

		glyphWidths[116] = 6;

		glyphOffsetX[116] = 2;

		glyphRow[117] = 46;

		glyphWidths[117] = 6;

		glyphOffsetX[117] = 2;

		glyphRow[118] = 47;

		glyphWidths[118] = 6;

		glyphOffsetX[118] = 2;

		glyphRow[119] = 48;

		glyphWidths[119] = 7;

		glyphOffsetX[119] = 1;

		glyphRow[120] = 49;

		glyphWidths[120] = 6;

		glyphOffsetX[120] = 2;

		glyphRow[121] = 50;

		glyphWidths[121] = 6;

		glyphOffsetX[121] = 2;

		glyphRow[122] = 51;

		glyphWidths[122] = 5;

		glyphOffsetX[122] = 3;

		glyphRow[123] = 82;

		glyphWidths[123] = 0;

		glyphOffsetX[123] = 0;

		glyphRow[124] = 82;

		glyphWidths[124] = 0;

		glyphOffsetX[124] = 0;

		glyphRow[125] = 82;

		glyphWidths[125] = 0;

		glyphOffsetX[125] = 0;

		glyphRow[126] = 82;

		glyphWidths[126] = 0;

		glyphOffsetX[126] = 0;

		glyphRow[127] = 82;

		glyphWidths[127] = 0;

		glyphOffsetX[127] = 0;
	}
}
