// Stand-in for the support library's SearchView (not served here): a text field with the app's
// R.id.search_src_text whose typing, submit (the keyboard's search or enter) and picked suggestion
// reach the listeners.
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.examples.floatyoutube.R;

public class SearchView extends LinearLayout {

    private final AutoCompleteTextView queryText;
    private OnQueryTextListener queryTextListener;
    private OnSuggestionListener suggestionListener;

    public SearchView(Context context) {
        super(context);
        queryText = new AutoCompleteTextView(context) {
            @Override
            protected void replaceText(CharSequence text) {
                // A picked suggestion goes to the OnSuggestionListener, not into the field.
            }
        };
        queryText.setId(R.id.search_src_text);
        queryText.setHint(R.string.search);
        queryText.setSingleLine();
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.setMinWidth((int) (200 * context.getResources().getDisplayMetrics().density));
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
        queryText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (suggestionListener != null) {
                    suggestionListener.onSuggestionClick(position);
                }
            }
        });
        addView(queryText);
    }

    private void submit() {
        if (queryTextListener != null && queryText.getText().length() > 0) {
            queryTextListener.onQueryTextSubmit(queryText.getText().toString());
        }
    }

    public void setQuery(CharSequence query, boolean submit) {
        queryText.setText(query);
        if (submit) {
            submit();
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }

    public void setOnSuggestionListener(OnSuggestionListener listener) {
        this.suggestionListener = listener;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnSuggestionListener {
        boolean onSuggestionSelect(int position);

        boolean onSuggestionClick(int position);
    }
}
