package com.bd.utility.DataExtract;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Answers the modal dialogs of a run from a second thread, as a user would: one step a dialog. */
public final class Dialogs
{
	private Dialogs() { }

	@SafeVarargs
	public static void answer(Consumer<JDialog>... steps)
	{
		Thread user = new Thread(() -> {
			for (Consumer<JDialog> step : steps)
			{
				JDialog dialog = next();
				// show() queues the shown event, on which JOptionPane clears its answer, under the
				// tree lock it made the dialog visible in: once that lock is free, the step comes after
				synchronized (dialog.getTreeLock()) { }
				try
				{
					SwingUtilities.invokeAndWait(() -> step.accept(dialog));
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
				while (dialog.isShowing()) pause();
			}
		});
		user.setDaemon(true);
		user.start();
	}

	private static JDialog next()
	{
		for (int i = 0; i < 300; i++, pause())
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()) return (JDialog) window;
		throw new IllegalStateException("no dialog showed");
	}

	private static void pause()
	{
		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public static <T> List<T> find(Container in, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component c : in.getComponents())
		{
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	public static JLabel label(Container in, String text)
	{
		for (JLabel label : find(in, JLabel.class))
			if (text.equals(label.getText())) return label;
		throw new IllegalStateException("no label " + text);
	}

	public static Consumer<JDialog> press(String button)
	{
		return dialog -> {
			for (AbstractButton b : find(dialog, AbstractButton.class))
				if (button.equals(b.getText())) b.doClick();
		};
	}

	public static Consumer<JDialog> choose(File file)
	{
		return dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** Ticks the check box of each named column of the options dialog, then presses OK. */
	public static Consumer<JDialog> tick(String... columns)
	{
		Consumer<JDialog> ticks = dialog -> {
			for (String column : columns)
				find(label(dialog, column + ":").getParent(), JCheckBox.class).get(0).doClick();
		};
		return ticks.andThen(press("OK"));
	}

	/** Keeps the message of a message dialog, then presses OK. */
	public static Consumer<JDialog> read(List<Object> messages)
	{
		Consumer<JDialog> keep = dialog -> messages.add(find(dialog, JOptionPane.class).get(0).getMessage());
		return keep.andThen(press("OK"));
	}
}
