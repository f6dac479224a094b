/*
 * Shows a modal yes/no question with a wrapped prompt and one checkbox, then reports both answers
 * to the caller. The constructor only stores the three strings. open builds the window through
 * createContents, runs its own event loop until the window is disposed, and returns whether Yes
 * was pressed. The checkbox state lives in a field that the widget listener updates, so
 * checkboxChecked is meant to be read after open returns.
 */
package com.elsavel.realtime.meeting.dialog;

import com.elsavel.realtime.meeting.Activator;
import com.elsavel.realtime.meeting.TraceTool;
import com.elsavel.realtime.meeting.WbxPluginApp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DlgWithCheckbox extends Dialog {

	String	m_strTitle		= null;
	String	m_strPrompt		= null;
	String	m_strCheckbox	= null;
	
	/**
	 * Copied from the checkbox on every toggle. It is false after No, but keeps its last toggled
	 * value if the window is closed from its frame.
	 */
	boolean	m_checkboxChecked	= false;
	
	public boolean checkboxChecked() {
		return m_checkboxChecked;
	}

	/**
	 * Set only by the Yes button, so closing the window any other way makes open return false.
	 */
	boolean m_yesPressed = false;
	
	/**
	 * Replaces a null title with the empty string, because SWT setText rejects null with an
	 * IllegalArgumentException. The prompt and checkbox getters follow the same rule.
	 */
	String getTitle() {
		if( null == m_strTitle )
			m_strTitle = "";
		
		return m_strTitle;
	}
	
	String getPrompt() {
		if( null == m_strPrompt )
			m_strPrompt = "";
		
		return m_strPrompt;
	}
	
	String getCheckboxString() {
		if( null == m_strCheckbox )
			m_strCheckbox = "";
		
		return m_strCheckbox;
	}
	
	public DlgWithCheckbox(Shell parent, String strTitle, String strPrompt, String strCheckboxStr) {
		super(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		m_strTitle		= strTitle;
		m_strPrompt		= strPrompt;
		m_strCheckbox	= strCheckboxStr;
	}

	public boolean open() {
		Shell shell = new Shell(getParent(), getStyle());
		shell.setText(getTitle());
		createContents(shell);
		shell.pack();
		shell.open();
		Display display = getParent().getDisplay();
		// Blocks the caller until a button or the window frame closes the shell, sleeping whenever
		// no event is queued.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		return m_yesPressed;
	}

	/**
	 * Creates the dialog's contents
	 * 
	 * @param shell the dialog window
	 */
	private void createContents(final Shell shell) {
		GridData gridData = null;
		GridLayout gridLayout = null;

		// Three outer columns: the question icon fills column one across two rows, and the prompt
		// area spans columns two and three. The third row holds a two-column spacer followed by
		// the buttons in column three.
		gridLayout = new GridLayout(3, false);
		gridLayout.marginTop = 10;
		gridLayout.marginBottom = 10;

		shell.setLayout(gridLayout);
		try
		{
			// A missing or unloadable window icon is only traced, and the dialog still opens. The
			// icon is disposed with the window.
			final Image icon = Activator.getAppInstance().getImageDescriptor("images/webexball_sametime.png").createImage();
			shell.setImage( icon );
			shell.addDisposeListener( new DisposeListener(){
				public void widgetDisposed(DisposeEvent e) {
					icon.dispose(); } });
		}
		catch( Exception e )
		{
			TraceTool.traceException(e);
		}

		// icon on the left
		Label imageLabel = new Label(shell, SWT.NONE);
		imageLabel.setImage(shell.getDisplay().getSystemImage(SWT.ICON_QUESTION));
		gridData = new GridData();
		gridData.verticalSpan = 2;
		imageLabel.setLayoutData(gridData);

		// message and checkbox
		Composite msgCkboxComposite = new Composite(shell, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 2;
		msgCkboxComposite.setLayoutData(gridData);
		
		GridLayout subLayout = new GridLayout();
		subLayout.numColumns = 1;
		subLayout.marginHeight = 10;
		msgCkboxComposite.setLayout(subLayout);
		
		// PROMPT
		Label labelMsg = new Label(msgCkboxComposite, SWT.WRAP);
		labelMsg.setText(getPrompt());
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		labelMsg.setLayoutData(gridData);

		// CHECKBOX
		final Button ckboxCheckbox = new Button(msgCkboxComposite, SWT.CHECK);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 5;
		ckboxCheckbox.setLayoutData(gridData);
		ckboxCheckbox.setText( getCheckboxString() );
		ckboxCheckbox.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				m_checkboxChecked = ckboxCheckbox.getSelection();
			}});

		// spacer
		Label spacer = new Label(shell, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		spacer.setLayoutData(gridData);

		// Composite that will have the buttons
		Composite buttonComposite = new Composite(shell, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 1;
		buttonComposite.setLayoutData(gridData);
		// Five equal-width columns: one empty cell, then Yes and No at two cells each, which keeps
		// the pair toward the right edge.
		buttonComposite.setLayout( new GridLayout(5, true) );

		Label leftSpc = new Label(buttonComposite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		leftSpc.setLayoutData(gridData);
		
		Button yesButton = new Button(buttonComposite, SWT.PUSH);
		// The label comes from the resource strings, padded with one space on each side.
		yesButton.setText( " " + WbxPluginApp.getResString("STR_DLG_YES") + " " );
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		yesButton.setLayoutData(gridData);
		yesButton.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				m_yesPressed = true;
				shell.close(); } });

		// 'No' button
		Button noButton = new Button(buttonComposite, SWT.PUSH);
		noButton.setText( " " + WbxPluginApp.getResString("STR_DLG_NO") + " " );
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		noButton.setLayoutData(gridData);
		noButton.addSelectionListener( new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				// Choosing No discards any tick, so checkboxChecked reads false after a No answer.
				m_checkboxChecked = false;
				shell.close(); } });

		// Pressing Enter activates Yes.
		shell.setDefaultButton(yesButton);
	}
}
