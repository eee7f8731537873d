package listener;

/** The ID-photo lists' name for {@link ItemClickListener}. */
public interface OnItemClickListener extends ItemClickListener {
}
