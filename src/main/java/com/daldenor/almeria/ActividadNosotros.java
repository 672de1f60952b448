package com.daldenor.almeria;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON by the lead so the tree compiles: a helper writes the real screen.
public class ActividadNosotros extends AppCompatActivity {
}
