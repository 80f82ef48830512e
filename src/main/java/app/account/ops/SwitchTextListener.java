/*
 * End-of-text callback with two roles chosen by kind. Kind 0 stores the text in a shared
 * reference. Any other kind parses the text as a layout rectangle and sets it on the picture being
 * built.
 */
package app.account.ops;

import android.sax.EndTextElementListener;

import app.common.MutableRef;

import app.issue.LayoutRect;

import app.issue.Picture;

public final class SwitchTextListener implements EndTextElementListener
{
	public final Object target;
	public final int kind;

	public SwitchTextListener(int kind, Object obj)
	{
		this.kind= kind;
		this.target= obj;
	}
	public void end(String s)
	{
		switch(kind)
		{
		default:
			Picture.PictureBuilder pictureBuilder = (Picture.PictureBuilder)this.target;
			LayoutRect rectangle = LayoutRect.parse(s);
			pictureBuilder.picture.rect = rectangle;
			break;

		case 0:
			MutableRef receiver = (MutableRef)this.target;
			receiver.value = s;
			break;
		}
	}
}
