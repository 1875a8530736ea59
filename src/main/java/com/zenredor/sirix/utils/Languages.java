/*
 * Builds a fixed list of twelve supported languages in the constructor, each with a code, a name
 * string and an icon drawable. Callers get a copy of that list or test a code by exact match.
 */
package com.zenredor.sirix.utils;

import com.zenredor.sirix.R;

import java.util.ArrayList;
import java.util.List;

import veldedor.core.ObjectUtils;

public class Languages {

	/**
	 * Insertion order here is the order getList returns and the index indexOf reports.
	 */
	private final ArrayList<Language> mBase = new ArrayList<>();

	public Languages() {
		mBase.add(new Language("en", R.string.languages_en, R.drawable.ic_instrument_uk));
		mBase.add(new Language("ru", R.string.languages_ru, R.drawable.ic_instrument_ru));
		mBase.add(new Language("zh", R.string.languages_zh, R.drawable.ic_instrument_chinese));
		mBase.add(new Language("it", R.string.languages_it, R.drawable.ic_instrument_it));
		mBase.add(new Language("es", R.string.languages_es, R.drawable.ic_instrument_es));
		mBase.add(new Language("de", R.string.languages_de, R.drawable.ic_instrument_de));
		mBase.add(new Language("ar", R.string.languages_ar, R.drawable.ic_instrument_ar));
		mBase.add(new Language("fr", R.string.languages_fr, R.drawable.ic_instrument_fr));
		mBase.add(new Language("tr", R.string.languages_tr, R.drawable.ic_instrument_tr));
		mBase.add(new Language("th", R.string.languages_th, R.drawable.ic_instrument_th));
		mBase.add(new Language("ko", R.string.languages_ko, R.drawable.ic_instrument_ko));
		mBase.add(new Language("cs", R.string.languages_cs, R.drawable.ic_instrument_cs));
	}

	public List<Language> getList() {
		// ArrayList.clone is a shallow copy: callers may change the returned list without touching
		// mBase, but the Language objects are shared.
		return ObjectUtils.cast(mBase.clone());
	}

	public boolean hasLanguage(String code) {
		return indexOf(mBase, code) >= 0;
	}

	/**
	 * Linear scan with an exact, case-sensitive match that returns the first matching index or -1;
	 * "ru" in mBase gives 1. A null language throws NullPointerException, because equals is called
	 * on it.
	 */
	public static int indexOf(List<Language> list, String language) {
		int n = list.size();
		for(int i = 0; i < n; i++) {
			if(language.equals(list.get(i).language)) {
				return i;
			}
		}
		return -1;
	}
}
