/*
 * SAX end-of-element listener whose action depends on kind: kind 0 sets flagM on the current issue
 * from the text, any other kind stores non-empty text into an ApiValue.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.api.ApiValue;
import app.common.MutableRef;

public final class DispatchingListener implements EndTextElementListener
{
    public final int kind;
    public final Object payload;

    public DispatchingListener(int kind, Object payload)
    {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void end(String body)
    {
        // The payload type must match kind: a MutableRef of LibraryIssue for 0, an ApiValue for any
        // other value.
        switch (kind)
        {
            case 0:
            {
                MutableRef<LibraryIssue> ref = (MutableRef<LibraryIssue>) payload;
                LibraryIssue issue;

                if ((issue = ref.value) != null)
                {
                    // Only the exact text "1" sets the flag; "true", "0" or empty text clear it.
                    // Text that ends while no issue is current is dropped.
                    issue.flagM = "1".equals(body);
                }
                break;
            }

            default:
            {
                ApiValue api = (ApiValue) payload;
                // Null or empty text leaves the previous api.text in place, so a blank element
                // cannot erase it.
                if (!TextUtils.isEmpty(body))
                {
                    api.text = body;
                }
                break;
            }
        }
    }
}
