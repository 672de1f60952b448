/*
 * One page of a three-page tutorial slider, which inflates the tutorial layout that matches its
 * position. The position is stored in the fragment arguments so that a page rebuilt through the
 * empty constructor still knows which layout to show.
 */
package com.daldenor.almeria.TutorialInicio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.daldenor.almeria.R;

public class ScreenSlidePageFragment extends Fragment
{
	private int position;

    // The system makes a restored page with this one; its position comes back in the arguments.
    public ScreenSlidePageFragment()
    {
    }

    /**
     * The position goes into the arguments as well as the field; onCreateView reads it back from
     * the arguments.
     */
    public ScreenSlidePageFragment(int position) 
    {
    	this.position=position;
    	Bundle arguments = new Bundle();
    	arguments.putInt("position", position);
    	setArguments(arguments);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// The position is read from the arguments because a recreated page has no field value,
    	// only its arguments.
    	position = getArguments().getInt("position");
    	// Any position other than 0, 1 or 2 keeps this first layout.
    	ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.actividad_tutorial_01, container, false);
        
        switch (position) 
        {
        	case 0:
        		rootView = (ViewGroup) inflater.inflate(R.layout.actividad_tutorial_01, container, false);
        	break;
        	case 1:
        		rootView = (ViewGroup) inflater.inflate(R.layout.actividad_tutorial_02, container, false);
        	break;
        	case 2:
        		rootView = (ViewGroup) inflater.inflate(R.layout.actividad_tutorial_03, container, false);
        	break;
        }
        
        return rootView;
     }
  }
