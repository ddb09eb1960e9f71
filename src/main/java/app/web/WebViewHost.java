package app.web;

public class WebViewHost {
}
