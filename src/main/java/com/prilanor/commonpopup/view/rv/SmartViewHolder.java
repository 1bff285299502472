package com.prilanor.commonpopup.view.rv;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder with short setters for the row's child views by id. A tap on the row goes to the item
 * click listener with the row's position.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private AdapterView.OnItemClickListener mListener;
    private int mPosition = -1;

    public SmartViewHolder(View itemView) {
        this(itemView, null);
    }

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        setOnItemClickListener(listener);
    }

    public SmartViewHolder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        itemView.setOnClickListener(listener == null ? null : this);
        return this;
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = mPosition;
        }
        if (mListener != null && position >= 0) {
            mListener.onItemClick(null, v, position, getItemId());
        }
    }

    /**
     * The row's position for a holder that a ListView adapter reuses (a RecyclerView knows it itself).
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public SmartViewHolder text(int id, CharSequence text) {
        View view = itemView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public SmartViewHolder textColor(int id, int color) {
        View view = itemView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public SmartViewHolder image(int id, int imageRes) {
        View view = itemView.findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(imageRes);
        }
        return this;
    }

    public SmartViewHolder setBackgroundResource(int id, int res) {
        View view = itemView.findViewById(id);
        if (view != null) {
            view.setBackgroundResource(res);
        }
        return this;
    }

    public SmartViewHolder setBackgroundColor(int id, int colorRes) {
        View view = itemView.findViewById(id);
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        }
        return this;
    }

    public SmartViewHolder visible(int id) {
        return visibility(View.VISIBLE, id);
    }

    public SmartViewHolder gone(int id) {
        return visibility(View.GONE, id);
    }

    public SmartViewHolder visibleArr(int... ids) {
        return visibility(View.VISIBLE, ids);
    }

    public SmartViewHolder goneArr(int... ids) {
        return visibility(View.GONE, ids);
    }

    private SmartViewHolder visibility(int visibility, int... ids) {
        for (int id : ids) {
            View view = itemView.findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        return this;
    }

    public SmartViewHolder select(int id, boolean selected) {
        View view = itemView.findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    public SmartViewHolder enable(int id) {
        return enabled(id, true);
    }

    public SmartViewHolder unable(int id) {
        return enabled(id, false);
    }

    private SmartViewHolder enabled(int id, boolean enabled) {
        View view = itemView.findViewById(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    public SmartViewHolder setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = itemView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
        return this;
    }

    public SmartViewHolder setOnFocusChangeListener(View.OnFocusChangeListener listener, int... ids) {
        for (int id : ids) {
            View view = itemView.findViewById(id);
            if (view != null) {
                view.setOnFocusChangeListener(listener);
            }
        }
        return this;
    }

    public SmartViewHolder addTextWatcher(TextWatcher watcher, int... ids) {
        for (int id : ids) {
            EditText editText = findEditText(id);
            if (editText != null) {
                editText.addTextChangedListener(watcher);
            }
        }
        return this;
    }

    public EditText findEditText(int id) {
        View view = itemView.findViewById(id);
        return view instanceof EditText ? (EditText) view : null;
    }
}
