/*
 * Shows a bottom sheet with an image choice and a PDF choice, and reports the tapped one to a
 * listener as OPTION_IMAGE or OPTION_PDF before closing. The listener comes only from setListener
 * and is cleared in onDetach, so a caller sets it on each new instance before the user taps. With
 * no listener set, a tap just closes the sheet.
 */
package org.rentario.unnati.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.rentario.unnati.R;

public class BottomDialogOptions extends  BottomSheetDialogFragment {
    private static final String TAG = "BottomDialogOptions";
    public static final int OPTION_IMAGE = 1;
    public static final int OPTION_PDF = 2;

    /**
     * Null until setListener is called, and null again after onDetach; every use checks for null
     * first.
     */
    private OnOptionSelectedListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_bottom_dialog_options,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.dialog_options_txt_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onOptionSelected(OPTION_IMAGE);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_options_txt_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onOptionSelected(OPTION_PDF);
                }
                dismiss();
            }
        });

    }

    /**
     * Forwards an option code to the listener without dismissing the sheet, unlike the two click
     * handlers.
     */
    public void onButtonPressed(int option) {
        if (mListener != null) {
            mListener.onOptionSelected(option);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps the sheet from calling into a listener after it
        // leaves its host.
        mListener = null;
    }


    public void setListener(OnOptionSelectedListener mListener) {
        this.mListener = mListener;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int option);
    }
}
