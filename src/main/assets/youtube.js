// Lets embedded YouTube players play inline and go full screen inside the app.
document.querySelectorAll('iframe[src*="youtube.com/embed"]').forEach(function (frame) {
  frame.setAttribute('allowfullscreen', '');
  if (frame.src.indexOf('playsinline=') < 0) {
    frame.src += (frame.src.indexOf('?') < 0 ? '?' : '&') + 'playsinline=1';
  }
});
