package com.daldenor.almeria.interfaces;

/**
 * Un fragmento que trata él mismo la pulsación de Atrás devuelve true.
 */
public interface IOnBackPressed {
	boolean onBackPressed();
}
