/*
 * Renders each journey section as one table row, showing departure and arrival as local HH:mm, the
 * start station, a description made of a transport phrase and the end point name, an optional line
 * name, and an icon picked by transport index. Each row is inflated once, and its child views are
 * cached in a ViewHolder kept as the row's tag, so recycled rows skip the lookups. Sections are
 * read by position from the same list that was handed to the base adapter.
 */
package com.dormebex.unitrans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormebex.unitrans.model.JourneySection;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class JourneyPlanAdapter extends ArrayAdapter<JourneySection>
{
  /**
   * Child views of one inflated row, looked up once so that later rebinds of a recycled row only
   * set values.
   */
  private static class ViewHolder
  {
    public TextView startTime;
    public TextView endTime;
    public TextView startStation;
    public TextView sectionDescription;
    public TextView lineName;
    public TextView lineNameTitle;
    public ImageView meansOfTransport;
  }

  /**
   * The same list object the base class holds; getView indexes it directly by position.
   */
  private List<JourneySection> list;
  /**
   * Indexed by getMeansOfTransport() to pick the phrase that opens the description, and loaded
   * once here.
   */
  private String[] transportDescriptions;


  public JourneyPlanAdapter(Context context, List<JourneySection> values)
  {
    // The base class gets the layout and the station-name text id for its own view creation, while
    // getView inflates the same layout itself.
    super(context, R.layout.route_table_row, R.id.start_station_name, values);

    list             = values;
    transportDescriptions = getContext ().getResources ().getStringArray (R.array.meansoftransportDescr);
  }


  @Override
  public View getView (int position, View convertView, ViewGroup parent)
  {
    View        rowView = convertView;

    // A null convertView means there is no row to recycle; attachToRoot is false because the list
    // view attaches the row itself.
    if (rowView == null)
    {
      LayoutInflater   inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.route_table_row, parent, false);
      ViewHolder      viewHolder = new ViewHolder();
      viewHolder.startTime        = (TextView) rowView.findViewById (R.id.start_time);
      viewHolder.endTime          = (TextView) rowView.findViewById (R.id.end_time);
      viewHolder.startStation     = (TextView) rowView.findViewById (R.id.start_station_name);
      viewHolder.sectionDescription = (TextView) rowView.findViewById (R.id.section_description);
      viewHolder.lineName         = (TextView) rowView.findViewById (R.id.line_name);
      viewHolder.lineNameTitle    = (TextView) rowView.findViewById (R.id.line_name_title);
      viewHolder.meansOfTransport = (ImageView) rowView.findViewById (R.id.means_of_transport);
      rowView.setTag (viewHolder);
    }

    JourneySection   section = list.get (position);
    ViewHolder       holder  = (ViewHolder) rowView.getTag ();
    // Calendar uses the default time zone, so the times shown are device-local.
    Calendar         cal     = Calendar.getInstance ();
    int              h;
    int              min;
    String           depH;
    String           arrH;
    String           endSuffix = "";

    // Get start and end times
    cal.setTimeInMillis (section.getStartDate ().getTime ());
    h      = cal.get (Calendar.HOUR_OF_DAY);
    min    = cal.get (Calendar.MINUTE);
    // For example, 9 h and 5 min format as "09:05".
    depH   = String.format (Locale.getDefault (), "%02d:%02d", h, min);
    cal.setTimeInMillis (section.getEndDate ().getTime ());
    h      = cal.get (Calendar.HOUR_OF_DAY);
    min    = cal.get (Calendar.MINUTE);
    arrH   = String.format (Locale.getDefault (), "%02d:%02d", h, min);
    holder.startTime.setText (depH);
    holder.endTime.setText (arrH);

    // Matches any default locale string containing "hu". Replaced names are written back into the
    // section itself, not only into the row; the "-ig" suffix goes into the row alone.
    if (Locale.getDefault ().toString ().contains ("hu") )
    {
      if (section.getStartPointName ().contentEquals ("Start location"))
        section.setStartPointName (getContext ().getResources ().getString (R.string.start_location));

      if (section.getEndPointName ().contentEquals ("Destination"))
        section.setEndPointName (getContext ().getResources ().getString (R.string.end_location));

      // The suffix is appended straight after the end point name, so the description ends in
      // "<name>-ig.".
      endSuffix = "-ig";
    }
    
    // Same name replacement as above but with no suffix; a locale string containing both codes
    // runs both blocks, and the second finds the names already replaced.
    if (Locale.getDefault ().toString ().contains ("sr") )
    {
      if (section.getStartPointName ().contentEquals ("Start location"))
        section.setStartPointName (getContext ().getResources ().getString (R.string.start_location));

      if (section.getEndPointName ().contentEquals ("Destination"))
        section.setEndPointName (getContext ().getResources ().getString (R.string.end_location));
    }


    holder.startStation.setText (section.getStartPointName ());
    // Example: a means-of-transport value of 2 takes the third array entry, giving "<entry> <end
    // name>." with a space between and a closing period.
    holder.sectionDescription.setText (transportDescriptions [section.getMeansOfTransport ()] + " " + section.getEndPointName () + endSuffix + ".");

    // Null or whitespace-only line names hide both the title and the value; both branches set
    // visibility explicitly because a recycled row may carry the other state.
    if (section.getLaneName ()  ==  null     ||
        "".equals (section.getLaneName ().trim ()))
    {
      holder.lineNameTitle.setVisibility (View.GONE);
      holder.lineName.setVisibility (View.GONE);
    }
    else
    {
      holder.lineName.setVisibility (View.VISIBLE);
      holder.lineNameTitle.setVisibility (View.VISIBLE);
      holder.lineName.setText (section.getLaneName ());
    }

    // Values 3 and 4 share the tram icon; any value outside 0–6 sets no background, so a recycled
    // row keeps its previous icon.
    switch (section.getMeansOfTransport ())
    {
      case 0: // walk
        holder.meansOfTransport.setBackgroundResource (R.drawable.walk);
        break;
      case 1: // bicycle
        holder.meansOfTransport.setBackgroundResource (R.drawable.cycle);
        break;
      case 2: // city bus
        holder.meansOfTransport.setBackgroundResource (R.drawable.citybus);
        break;
      case 3:
      case 4:
        holder.meansOfTransport.setBackgroundResource (R.drawable.tram);
        break;
      case 5: // intercity bus
        holder.meansOfTransport.setBackgroundResource (R.drawable.icbus);
        break;
      case 6: // train
        holder.meansOfTransport.setBackgroundResource (R.drawable.train);
        break;
    }

    return rowView;
  }

}
