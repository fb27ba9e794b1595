package com.taldelix.five.controller.error;

/**
 * Обработчик ошибок
 */
public interface ErrorHandlerListener {

	/**
	 * Показ диалога загрузки
	 *
	 * @param isShow показ или закрытие диалога
	 */
	void progressDialogShow(boolean isShow);

}
